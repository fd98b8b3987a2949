#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources (after dependency:copy-dependencies
# has copied every AAR to target/aar-files/).  Does what Maven cannot:
#   1. target/active-src: copy of src/main/{java,kotlin} minus build-excludes.txt
#   2. AAR classes.jar (+ libs/*.jar) -> target/classes (so compile AND test class paths see them)
#   3. aapt: R.java for the app and every AAR package + target/resources.ap_ (binary resources)
#   4. target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail
cd "${1:-.}"
T=target; AARS=$T/aars
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)

# 0. unzip AARs (target/aar-files/*.aar, copied there by dependency:copy-dependencies)
rm -rf "$AARS"; mkdir -p "$AARS"
for f in $T/aar-files/*.aar; do
  d="$AARS/$(basename "$f" .aar)"; mkdir -p "$d"
  unzip -qo "$f" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' 2>/dev/null || true
done

# 0b. aapt2-only syntax in AAR values -> aapt(1) syntax
find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g'
# Framework attrs newer than Debian's framework-res (API 29) must leave the AAR resources;
# their R.styleable index fields are re-added after aapt as aliases of the same-named app attr.
NEW_FW_ATTRS=(lStar)
for x in "${NEW_FW_ATTRS[@]}"; do
  { grep -rlZ "android:$x" "$AARS" --include="*.xml" || true; } | xargs -0 -r sed -i -E \
    -e "s#<attr name=\"android:$x\"[[:space:]]*/>##g" -e "s#android:$x=\"[^\"]*\"##g"
done

# 1. filtered sources
rm -rf $T/active-src; mkdir -p $T/active-src
for d in src/main/java src/main/kotlin; do
  mkdir -p $T/active-src/$d
  [ -d $d ] && cp -a $d/. $T/active-src/$d/
done
if [ -f build-excludes.txt ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build-excludes.txt | while IFS= read -r f; do
    rm -f "$T/active-src/$f" || true
  done
fi

# 2. AAR classes
mkdir -p $T/classes
for a in "$AARS"/*/; do
  for j in "$a"classes.jar "$a"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
done
rm -f $T/classes/META-INF/MANIFEST.MF

# 3. aapt (app res first: left-most -S wins)
RES_ARGS=(-S src/main/res); PKGS=()
for a in "$AARS"/*/; do
  [ -d "$a"res ] && [ -n "$(ls -A "$a"res)" ] && RES_ARGS+=(-S "$a"res)
  [ -s "$a"R.txt ] || continue          # no resources -> its code uses no R class
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a"AndroidManifest.xml 2>/dev/null | head -1)
  [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r; mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${RES_ARGS[@]}" -A src/main/assets -I "$FRAMEWORK_RES" \
  -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_
for x in "${NEW_FW_ATTRS[@]}"; do   # e.g. ColorStateListItem_android_lStar = ColorStateListItem_lStar
  find $T/generated-sources/r -name R.java -print0 | xargs -0 -r sed -i -E \
    "s#^( *)public static final int ([A-Za-z0-9_]+)_$x = ([0-9]+);#&\n\1public static final int \2_android_$x = \3;#"
done

# 4. Robolectric "build system API" config
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "prepare-android: $(ls "$AARS" | wc -l) AARs, R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) library packages"
