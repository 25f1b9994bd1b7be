#!/usr/bin/env bash
# Copies src/main/java and stubs/ into one source root for kotlinc and javac, leaving out the paths
# of the pom's build.notYetBuilt list (relative to src/main/java; a folder stands for all below it).
# Usage: sources.sh <basedir> <source root to write> "<not-yet-built paths, white-space separated>"
set -euo pipefail
BASEDIR=$1; OUT=$2; NOT_YET_BUILT=${3:-}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -a "$BASEDIR/src/main/java/." "$OUT/"
for path in $NOT_YET_BUILT; do
  rm -rf "${OUT:?}/$path"
done
[ -d "$BASEDIR/stubs" ] && cp -a "$BASEDIR/stubs/." "$OUT/"
echo "sources.sh: $(find "$OUT" -name '*.java' -o -name '*.kt' | wc -l) source files in the build"
