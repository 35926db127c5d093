#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that
# maven-dependency-plugin copied into target/aar-main and target/aar-test, puts their classes on
# the class path, links src/main/res with their resources (aapt2, ids pinned by the committed
# R.java files), writes the libraries' R classes and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP=com.symera.kimmilyonerbilgiyarismasi
rm -rf "$T/aar" "$T/res-compiled" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-compiled" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

libs=()
packages=()
for scope in main test; do
  dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
  for aar in "$T/aar-$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -e "$T/aar-main/$name.aar" ] && continue
    dir="$T/aar/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
    if [ "$scope" = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/res-compiled/$name.zip"
        libs+=("$T/res-compiled/$name.zip")
      fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && [ "$pkg" != androidx.core ] && [ "$pkg" != androidx.cardview ] && packages+=("$pkg")
    fi
  done
done

# Pins every id that the committed R classes give: lines "package:type/name = 0x7f......".
awk -v app="$APP" '
  / class [A-Za-z_]+ *\{/ { type = $0; sub(/.* class /, "", type); sub(/ *\{.*/, "", type) }
  type != "styleable" && /static final int [A-Za-z0-9_]+ = [0-9]+;/ {
    name = $5; value = $7; sub(/;/, "", value)
    if (type == "style") gsub(/_/, ".", name)
    printf "%s:%s/%s = 0x%08x\n", app, type, name, value
  }' src/main/java/com/symera/kimmilyonerbilgiyarismasi/R.java src/main/java/androidx/cardview/R.java \
  > "$T/stable-ids.txt"

aapt2 compile --dir src/main/res -o "$T/res-compiled/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$T/resources.ap_" --manifest src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -A src/main/assets --auto-add-overlay --stable-ids "$T/stable-ids.txt" \
  "${libs[@]}" -R "$T/res-compiled/app.zip" \
  --java "$T/generated-sources/r" --custom-package androidx.core --extra-packages "$extra"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS
