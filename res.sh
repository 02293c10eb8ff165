#!/bin/bash
# Run by Maven: merges the AARs' classes, links the resources with aapt, tells Robolectric.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x gen && mkdir -p aar-x/classes gen classes test-classes/com/android/tools
res=() pkgs=()
for a in aar/*.aar; do
  d=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d aar-x/classes
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
jar cf aars.jar -C aar-x/classes .
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F app.apk -J gen
javac -nowarn -d classes $(find gen -name '*.java')
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/app.apk
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_merged_assets=$PWD/assets
android_custom_package=com.ixritro.photoeditor.magazinephotoframe
END
