#!/bin/sh
# Run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes into target/classes, makes R and target/resources.ap_ with
# Debian's aapt, and tells Robolectric where the manifest, resources and package are.
set -e
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
rm -rf $t/aar-unpacked
mkdir -p $t/aar-unpacked $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res=""
packages=""
for aar in $t/aars/*.aar; do
    dir=$t/aar-unpacked/$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $t/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        # aapt v1 does not know the <id name="x"/> shorthand.
        find "$dir/res" -path '*values*' -name '*.xml' \
            -exec sed -i 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' {} +
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r --extra-packages "${packages#:}" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.tortavio.chickenpiano
PROPS
