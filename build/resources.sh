#!/usr/bin/env bash
# Build step (Maven's generate-sources): puts the unpacked AARs' classes on the class path (target/classes),
# compiles src/main/res with the AARs' res folders through aapt into target/resources.ap_ with R.java for the
# app and every library package that has resources, and writes Robolectric's test_config.properties.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
# unpacked again whenever the set of AARs changes
stamp=$(ls $T/aar-files)
if [ "$(cat $T/aars/.classes-done 2>/dev/null)" != "$stamp" ]; then
  mkdir -p $T/aars
  for a in $T/aar-files/*.aar; do
    unzip -qo "$a" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' 'libs/*' -d "$T/aars/$(basename "$a" .aar)" 2>/dev/null || true
  done
  for d in $T/aars/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes -x 'META-INF/*' || [ $? = 11 ]; fi
      # Kotlin finds a library's top-level functions (rxbinding's View.clicks...) through its .kotlin_module
      if [ -f "$j" ]; then unzip -qo "$j" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || true; fi
    done
  done
  # aapt 10 reads AAPT2's forms in the old way: <id> as <item type="id">, an id first named by @id/ as @+id/,
  # a framework attribute in a styleable without a format; it has no android:lStar (API 31), which is left out
  find $T/aars -path '*/res/*' -name '*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/"\@id\//"\@+id\//g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/\s*<attr name="android:lStar"\s*\/>//g; s/\s+android:lStar="[^"]*"//g' {} +
  echo "$stamp" > $T/aars/.classes-done
fi
res=(-S src/main/res); pkgs=()
for d in $T/aars/*/; do
  [ -d "$d"res ] && [ -n "$(ls -A "$d"res)" ] && res+=(-S "$d"res)
  if [ -s "$d"R.txt ] && [ -f "$d"AndroidManifest.xml ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
# androidx.core's compiled code reads R.styleable.ColorStateListItem_android_lStar, which the left-out android:lStar
# doesn't give: it names the same styleable's app lStar attribute (the fallback that code reads next anyway)
grep -rl 'int ColorStateListItem_lStar = ' $T/generated-sources/r | xargs -r perl -0pi -e \
  's/(public static final int ColorStateListItem_lStar = (\w+);)/$1\n        public static final int ColorStateListItem_android_lStar = $2;/'
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.eldator.monny.android
PROPS
