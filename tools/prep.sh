#!/bin/bash
# Does what Maven can't do by itself for this Android app; ../pom.xml then builds and tests it.
#  1. Copies the libraries pinned in tools/android-libs.pom.xml, and merges the classes of every
#     AAR (classes.jar, libs/*.jar) and plain jar into build/android/android-libs.jar, which
#     pom.xml puts on the compile and test class paths (system scope).
#  2. Runs Debian's aapt (v1) on src/main/res + src/main/AndroidManifest.xml and every AAR's res/
#     (patched by tools/patch_res.py): build/android/resources.ap_, R.txt, and in gen/ the app's
#     R.java plus, by tools/gen_r.py, each library's R.java with its own symbols and the app's ids.
#  3. Writes com/android/tools/test_config.properties, which tells Robolectric where the
#     binary resources and the manifest are.
# Idempotent; step 1 reruns only when tools/android-libs.pom.xml changes.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$PWD
OUT=build/android
PKG=com.garnedor.example
# needs Debian's aapt (v1; has arm64 builds, unlike aapt2 from Maven), its framework resources,
# zip, unzip, python3, jar
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || ! command -v zip >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res zip unzip
fi
mkdir -p $OUT
# aapt links against Debian's framework-res.apk (Android 10, API 29): aapt v1 cannot read the
# resources.arsc of Robolectric's android-all 15. tools/patch_res.py drops the libraries' API 30+
# attributes and folders, and tools/gen_r.py gives the libraries' R classes the dropped android:
# attributes back (their framework ids, from the libraries' own R.txt), so library code that reads
# them (R.styleable.ColorStateListItem_android_lStar in androidx.core) finds them under SDK 35.

# 1. libraries --------------------------------------------------------------------------------
if [ ! -f $OUT/android-libs.jar ] || [ tools/android-libs.pom.xml -nt $OUT/android-libs.jar ]; then
  rm -rf $OUT/libs $OUT/aar $OUT/merged $OUT/android-libs.jar $OUT/classes.lst
  mvn -q -B -f tools/android-libs.pom.xml dependency:copy-dependencies \
      -DoutputDirectory="$ROOT/$OUT/libs" -Dmdep.prependGroupId=true
  mkdir -p $OUT/merged
  for f in $OUT/libs/*; do
    jars=$f
    if [[ $f == *.aar ]]; then
      d=$OUT/aar/$(basename "$f" .aar); mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      jars=$(ls "$d"/classes.jar "$d"/libs/*.jar 2>/dev/null || true)
    fi
    for j in $jars; do
      [ "$(unzip -Z1 "$j" | grep -c '\.class$')" -gt 0 ] || echo "prep.sh: warning: no classes in $j (a multiplatform root? list its -jvm/-android artifact)" >&2
      unzip -Z1 "$j" | awk -v j="$(basename "$j")" '/\.class$/ && !/module-info/ {print $0 "  " j}' >> $OUT/classes.lst
      unzip -q -o "$j" -d $OUT/merged
    done
  done
  # the same class in two libraries: the later one silently wins in the merged jar (Gradle would have
  # aligned versions through module metadata, e.g. collection-ktx with collection)
  awk '{print $1}' $OUT/classes.lst | sort | uniq -d > $OUT/dups.lst
  if [ -s $OUT/dups.lst ]; then
    echo "prep.sh: warning: $(wc -l < $OUT/dups.lst) classes are in more than one library, e.g.:" >&2
    grep -F "$(sed -n '1p' $OUT/dups.lst) " $OUT/classes.lst >&2
  fi
  rm -f $OUT/dups.lst
  rm -f $OUT/classes.lst
  rm -f $OUT/merged/META-INF/MANIFEST.MF $OUT/merged/module-info.class $OUT/merged/META-INF/versions/*/module-info.class
  (cd $OUT/merged && jar --create --file ../android-libs.jar .)
  rm -rf $OUT/merged
fi

# 2. resources -------------------------------------------------------------------------------
# AARs in the order of tools/android-libs.pom.xml (dependents first: aapt gives the earlier -S priority)
AARS=()
while read -r g a v; do
  d=$OUT/aar/$g.$a-$v; [ -d "$d/res" ] && AARS+=("$d")
done < <(sed -n 's|.*<groupId>\([^<]*\)</groupId><artifactId>\([^<]*\)</artifactId><version>\([^<]*\)</version><type>aar</type>.*|\1 \2 \3|p' tools/android-libs.pom.xml)
rm -rf $OUT/res $OUT/gen && mkdir -p $OUT/gen
python3 tools/patch_res.py --framework "$FW" $OUT/res "${AARS[@]}"
S=()
for d in "${AARS[@]}"; do S+=(-S "$OUT/res/$(basename "$d")/res"); done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
# the framework (API 29) has no foregroundServiceType "microphone" (API 30): aapt reads a copy without
# it; Robolectric reads src/main/AndroidManifest.xml itself (test_config.properties below)
sed 's/foregroundServiceType="microphone|/foregroundServiceType="/' src/main/AndroidManifest.xml > $OUT/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M $OUT/AndroidManifest.xml -S src/main/res "${S[@]}" "${ASSETS[@]}" -I "$FW" \
  --custom-package $PKG -J $OUT/gen -F $OUT/resources.ap_ --output-text-symbols $OUT
# R classes of the libraries: only their own symbols (from their R.txt), with the app's ids
python3 tools/gen_r.py $OUT/R.txt $OUT/gen $OUT/aar/*

# 3. Robolectric's test config ----------------------------------------------------------------
mkdir -p $OUT/test-config/com/android/tools
cat > $OUT/test-config/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$OUT/resources.ap_
android_custom_package=$PKG
PROPS
