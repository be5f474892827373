#!/usr/bin/env bash
# Opens the AARs that Maven copied to target/aar onto the class path (target/classes), then makes
# R for every package and the resource package (target/resources.ap_) with Debian's aapt, and
# writes the file through which Robolectric reads them.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
rm -rf "$t/aar-open" "$t/aar-classes" "$t/generated-sources/r"
mkdir -p "$t/aar-open" "$t/aar-classes" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$root/src/main/assets"
res=(-S "$root/src/main/res")
pkgs=com.mountainplanet.mobile
# Packages that import an R, and those whose files use their own R without importing it.
for p in $(cd "$root/src/main/java" && { grep -rhoE '^import fr\.zenberel[a-z.]*\.R;' . | sed 's/import //; s/\.R;//';
        grep -rlE '^[^*/]*[^.[:alnum:]_]R\.[a-z]+\.' . | xargs grep -L '^import .*\.R;' | xargs sed -n 's/^package \(.*\);/\1/p'; } | sort -u); do
    pkgs=$pkgs:$p
done
for aar in "$t"/aar/*.aar; do
    dir=$t/aar-open/$(basename "$aar" .aar)
    mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$t/aar-classes" && jar xf "$jar"); fi
    done
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
done
rm -f "$t/aar-classes/META-INF/MANIFEST.MF"
cp -r "$t/aar-classes/." "$t/classes/"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
    -F "$t/resources.ap_" --extra-packages "$pkgs"
# fr.zenberel.app.Manifest is kept as source: the one aapt writes is not wanted.
find "$t/generated-sources/r" -name Manifest.java -delete
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.mountainplanet.mobile
PROPS
