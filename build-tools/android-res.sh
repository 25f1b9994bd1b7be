#!/usr/bin/env bash
# Prepares AAR dependencies for a plain-Maven Android build; run by exec-maven-plugin in generate-sources.
#  1. unzips classes.jar (+ libs/*.jar) of every main AAR into target/classes,
#     of every test-only AAR into target/test-classes (both dirs are on Maven's class paths)
#  2. extracts res/ + AndroidManifest.xml of each main AAR and runs Debian's aapt (API 29 framework-res)
#     -> target/resources.ap_ and R.java for the app package and for every AAR package (--extra-packages)
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode)
# Inputs: target/aar-main.txt, target/aar-test.txt (':'-separated AAR paths written by dependency:build-classpath)
# Usage: android-res.sh <basedir> <build dir> <app R package> [extra R packages, ':'-separated]
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
BASEDIR=$1; TARGET=$2; APP_PACKAGE=$3; MORE_PACKAGES=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool missing: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "android-res.sh: $FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

AARDIR=$TARGET/aar; GEN=$TARGET/generated-sources/aapt; TESTRES=$TARGET/generated-test-resources/aapt
rm -rf "$AARDIR" "$GEN" "$TESTRES"
mkdir -p "$AARDIR" "$GEN" "$TESTRES/com/android/tools" "$TARGET/classes" "$TARGET/test-classes"

unpack_aar() { # $1 = aar file, $2 = dir to extract it to, $3 = class output dir
  mkdir -p "$2"
  unzip -q -o "$1" 'classes.jar' 'libs/*.jar' 'AndroidManifest.xml' 'res/*' -d "$2" 2>/dev/null || true
  for j in "$2"/classes.jar "$2"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$3"; fi
  done
}

RES_ARGS=(); PKGS=()
[ -d "$BASEDIR/src/main/res" ] && RES_ARGS+=(-S "$BASEDIR/src/main/res")   # app first: it wins over libraries
IFS=: read -r -a MAIN_AARS <<< "$(cat "$TARGET/aar-main.txt")"
for aar in "${MAIN_AARS[@]}"; do                                            # Maven resolution order
  [ -n "$aar" ] || continue
  d=$AARDIR/$(basename "$aar" .aar)
  unpack_aar "$aar" "$d" "$TARGET/classes"
  pkg=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -n1)
  if [ -d "$d/res" ]; then
    # aapt2-era AARs write <id name="x"/>; aapt (v1) only knows <item type="id" name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$d/res")
  fi
  # an R class for the AAR's package if it has resources or its code reads <package>.R$...
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then
    if [ -d "$d/res" ] || { [ -f "$d/classes.jar" ] && (unzip -p "$d/classes.jar" || true) | grep -aqF "${pkg//.//}/R\$"; }; then
      PKGS+=("$pkg")
    fi
  fi
done
if [ -s "$TARGET/aar-test.txt" ]; then
  IFS=: read -r -a TEST_AARS <<< "$(cat "$TARGET/aar-test.txt")"
  for aar in "${TEST_AARS[@]}"; do
    if [ -n "$aar" ]; then unpack_aar "$aar" "$AARDIR/test/$(basename "$aar" .aar)" "$TARGET/test-classes"; fi
  done
fi

[ -n "$MORE_PACKAGES" ] && PKGS+=(${MORE_PACKAGES//:/ })
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
ASSETS=(); [ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" -J "$GEN" -F "$TARGET/resources.ap_" --extra-packages "$EXTRA"

# Robolectric 4.18.1 (DefaultManifestFactory) reads exactly these three keys
cat > "$TESTRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-res.sh: ${#MAIN_AARS[@]} main AARs, $(( ${#RES_ARGS[@]} / 2 )) res dirs, R for $APP_PACKAGE + $(echo "$EXTRA" | tr ':' '\n' | grep -c .) packages"
