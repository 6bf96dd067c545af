#!/bin/sh
# Links the app's resources with those of the androidx AARs that Maven copied to <target>/aar, with
# Debian's aapt: one run makes both R.java and the resources apk, so their ids match. It also puts
# each AAR's classes on the class path and writes the test_config.properties that Robolectric reads.
# Usage (from pom.xml): tools/aapt-link.sh <target dir> <R.java dir>
set -e
target=$1
gen=$2
framework=/usr/share/android-framework-res/framework-res.apk
res=""
packages=""
mkdir -p "$target/classes" "$gen"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        # aapt 1 rejects the <id name="x"/> shorthand.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I "$framework" --extra-packages "${packages#:}" -J "$gen" -F "$target/resources.apk"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.apk
android_custom_package=net.telrovex.privateclipboard
END
