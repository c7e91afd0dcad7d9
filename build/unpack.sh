#!/usr/bin/env bash
# Maven puts no AAR or apklib on a class path: this unpacks each one that copy-dependencies left
# in target/deps/<scope>/ into a folder of its own name (its res/ and src/ are used from there), and
# its classes.jar and libs/*.jar into the class folder (test scope: target/test-classes).
set -e
target=$1
mkdir -p "$target/generated-sources/r"
for scope in compile provided test; do
  [ -d "$target/deps/$scope" ] || continue
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for f in "$target/deps/$scope"/*.aar "$target/deps/$scope"/*.apklib; do
    [ -e "$f" ] || continue
    dir=${f%.*}
    rm -rf "$dir"
    unzip -qo "$f" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11: the jar has no META-INF to leave out
      if [ -e "$jar" ]; then unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? = 11 ]; fi
    done
  done
done
