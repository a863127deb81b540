#!/usr/bin/env bash
# Run by Maven at generate-sources. Unpacks the AARs that copy-dependencies put in target/aars:
# their classes go to target/classes (javac, kotlinc and surefire read it); then one aapt run over
# the app's and the AARs' resources writes the R classes (the app's package, the base package and
# each AAR's, all with the same ids) and target/resources.ap_, which Robolectric loads.
set -eu
t=target
mkdir -p $t/classes $t/generated-sources/r
res=() pkgs=com.garrorel.animeradio.base
for aar in $t/aars/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$aar")
  if [ -f "$d/classes.jar" ]; then (cd $t/classes && jar xf "../../$d/classes.jar"); fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
