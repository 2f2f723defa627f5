#!/bin/sh
# What Gradle's Android plugin does for this app, done with Maven, npm and Debian's aapt:
# Capacitor's source from npm, the libraries' classes unpacked into target/classes (so they are on
# both class paths), and one resource apk with the R classes of Capacitor and the libraries.
set -e
T=target
[ -d node_modules/@capacitor/android ] || npm install --omit=peer --no-audit --no-fund
CAP=node_modules/@capacitor/android/capacitor/src/main
rm -rf $T/aar-x $T/gen && mkdir -p $T/aar-x $T/gen $T/classes
RES="-S $CAP/res"
for f in $T/aar/*.jar; do unzip -qqo "$f" -d $T/classes; done
for f in $T/aar/*.aar; do
    d=$T/aar-x/$(basename "$f" .aar)
    unzip -qqo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d $T/classes; done
    [ -d "$d/res" ] || continue
    # aapt v1 reads neither <id name=".."/> nor android:lStar (API 31; the framework here is API 29).
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[ ]*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"[ ]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    RES="$RES -S $d/res"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $RES -A $CAP/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F $T/app.apk -J $T/gen \
    --custom-package com.getcapacitor.android --extra-packages androidx.activity:androidx.appcompat:androidx.appcompat.resources:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate:androidx.startup:com.google.android.gms.common
