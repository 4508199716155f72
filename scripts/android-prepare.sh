#!/bin/bash
# Unpacks the AARs, zips the sample content into the assets, and makes R and the resource APK with aapt.
set -e
T=$(realpath -m "$1")
cd "$(dirname "$0")/.."
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/assets" "$T/generated-sources/r"
unpack() { # aar folder, classes folder
  for a in "$1"/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    PKG+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  done
}
RES=(); PKG=()
unpack "$T/test-aars" "$T/test-classes"
RES=(); PKG=()
unpack "$T/aars" "$T/classes"
cp -r src/main/assets/. "$T/assets/"
rm -f "$T/assets/MFMMedicalTopics.zip"
(cd src/main/content && zip -qrX "$T/assets/MFMMedicalTopics.zip" .)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${PKG[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -A "$T/assets" -J "$T/generated-sources/r" -F "$T/resources.ap_"
