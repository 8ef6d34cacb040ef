#!/bin/sh
# Unpacks each AAR of target/aars: classes.jar into target/classes, res/ and the manifest into target/aar/NAME.
set -e
cd target
mkdir -p classes aar
for f in aars/*.aar; do
    name=$(basename "$f" .aar)
    rm -rf "aar/$name" && mkdir -p "aar/$name"
    unzip -qo "$f" -d "aar/$name"
    [ -f "aar/$name/classes.jar" ] && unzip -qo "aar/$name/classes.jar" -d classes -x 'META-INF/*'
done
exit 0
