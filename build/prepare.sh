#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs and the viewpagerindicator apklib
# that target/libs holds, puts their classes on the class path, makes R with Debian's aapt from the
# app's and the libraries' res, and writes the config with which Robolectric finds them.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar" "$t/apklib" "$t/generated-sources/r" "$t/test-aar-classes"
mkdir -p "$t/aar" "$t/classes" "$t/test-aar-classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"

res_args=() packages=()
for lib in "$t"/libs/*.aar; do
  name=$(basename "$lib" .aar)
  dir=$t/aar/$name
  unzip -q -o "$lib" -d "$dir"
  # AndroidX test AARs (Robolectric's own) go on the test class path only.
  case $name in androidx.test*) out=$t/test-aar-classes ;; *) out=$t/classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x "META-INF/*" > /dev/null
  done
  if [ "$out" = "$t/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for lib in "$t"/libs/*.apklib; do
  unzip -q -o "$lib" -d "$t/apklib"
  # Newer android.jar has a protected LinearLayout.hasDividerBeforeChildAt, which the apklib's private one clashes with.
  sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
    "$t/apklib/src/com/viewpagerindicator/IcsLinearLayout.java"
  res_args+=(-S "$t/apklib/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/apklib/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -J "$t/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$fw" \
  --extra-packages "$extra" \
  -F "$t/resources.ap_"
# The first commit keeps its own copy of Manifest.java.
rm -f "$t/generated-sources/r/com/welritia/ingles/Manifest.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.welritia.ingles
PROPS
