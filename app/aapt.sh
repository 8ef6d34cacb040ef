#!/bin/sh
# Makes R.java and the resource package from the app's res/ and each served library's res/.
set -e
libs=../libs/target/aar
res=""; pkgs=""
for d in "$libs"/*/; do
    [ -d "$d/res" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs="$pkgs${pkgs:+:}$p"
done
mkdir -p target/generated-sources/r target/generated-test-resources/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I "$1" -J target/generated-sources/r --extra-packages "$pkgs" -F target/resources.ap_
cat > target/generated-test-resources/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.elvalin.mobilesecurity.vpn
END
