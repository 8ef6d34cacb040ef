#!/bin/sh
# Makes target/portal.p12 (server key + certificate for portal.example and my.vendor.example, and a
# client key + certificate for the served VPN configs) and target/truststore.p12, once.
set -e
mkdir -p target && cd target
[ -f portal.p12 ] && [ -f truststore.p12 ] && exit 0
rm -f portal.p12 truststore.p12 portal.crt
keytool -genkeypair -keystore portal.p12 -storetype PKCS12 -storepass changeit -alias portal -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=portal.example -ext SAN=dns:portal.example,dns:my.vendor.example
keytool -genkeypair -keystore portal.p12 -storetype PKCS12 -storepass changeit -alias client -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=client
keytool -exportcert -keystore portal.p12 -storepass changeit -alias portal -file portal.crt
keytool -importcert -noprompt -keystore truststore.p12 -storetype PKCS12 -storepass changeit -alias portal -file portal.crt
