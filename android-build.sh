#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the support library aars (classes into target/classes,
# appcompat's res beside them) and lets aapt make R and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r"
for a in "$T"/aars/*.aar; do
  d="$T/aar/$(basename "$a" .aar)"
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -S src/main/res -S "$T"/aar/appcompat-v7-*/res \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages com.nightonke.boommenu:android.support.v7.appcompat \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
