#!/usr/bin/env bash
# Puts the unpacked AARs on the class path and compiles the resources with Debian's aapt.
# $1: the Maven build directory (target). Maven has copied the AARs to $1/aars/<artifact>.aar.
#  - each AAR's classes.jar is unzipped into target/classes (androidx.test:monitor's into target/test-classes);
#  - each AAR's res is copied to target/aar-res/<artifact> and mended where aapt v1 refuses it;
#  - the app's assets and each AAR's assets are merged into target/assets, as an APK build merges them;
#  - aapt writes R.java for the app and every library package (target/generated-sources/r, final ids)
#    and the resource APK target/app.ap_ that Robolectric reads (see src/test/resources/com/android/tools).
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"
rm -rf "$target/assets" && mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
res_args=()
packages=(com.valmefen.epubreaderlibrary com.valmefen.library.network com.valmefen.library.noticenter
          com.valmefen.library.openid com.valmefen.library.overlaylogger)
for file in "$target"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar="$target/aars/$name"
  rm -rf "$aar" && mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then
    dest="$target/classes"
    [ "$name" = monitor ] && dest="$target/test-classes"
    unzip -qo "$aar/classes.jar" -d "$dest"
  fi
  [ "$name" = monitor ] && continue
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$target/assets/"
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    rm -rf "$target/aar-res/$name"
    cp -r "$aar/res" "$target/aar-res/$name"
    # aapt v1 refuses <id name="x"/>, format="..." on android: attrs inside a declare-styleable,
    # and forward references written as "@id/" in layouts.
    find "$target/aar-res/$name" -name '*.xml' -path '*/values*' -exec \
      sed -i -E 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g;
                 s|(<attr name="android:[^"]*")\s+format="[^"]*"|\1|g;
                 s|<attr format="[^"]*"\s+(name="android:)|<attr \1|g' {} +
    find "$target/aar-res/$name" -name '*.xml' -path '*/layout*' -exec sed -i 's|"@id/|"@+id/|g' {} +
    res_args+=(-S "$target/aar-res/$name")
  fi
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

assets=()
[ -n "$(ls -A "$target/assets")" ] && assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
