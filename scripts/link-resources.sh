#!/usr/bin/env bash
# Unpacks the AAR dependencies and links the app's resources with theirs (aapt2), keeping the
# numeric ids of the committed R.java. Run by Maven in generate-sources, from the project folder.
set -euo pipefail
T=target
APP_R=src/main/java/com/lanlevio/battery/saver/R.java
rm -rf $T/aar $T/flat
mkdir -p $T/aar $T/flat $T/classes $T/generated-sources/r
zips=()
packages=()
for f in $T/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    unzip -q -o "$f" -d "$T/aar/$name"
    if [ -f "$T/aar/$name/classes.jar" ]; then
        unzip -q -o "$T/aar/$name/classes.jar" -d $T/classes -x 'META-INF/*'
    fi
    if [ -d "$T/aar/$name/res" ] && [ -n "$(ls -A "$T/aar/$name/res")" ]; then
        aapt2 compile --dir "$T/aar/$name/res" -o "$T/flat/$name.zip"
        zips+=(-R "$T/flat/$name.zip")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)")
    fi
done
# Stable ids: every resource of the committed R.java keeps its number.
awk '/static final class/{t=$5} t!="styleable" && /public static int [A-Za-z0-9_]+ = [0-9]+;/{sub(";","",$6); printf "com.lanlevio.battery.saver:%s/%s = 0x%08x\n", t, $4, $6}' $APP_R > $T/stable-ids.txt
aapt2 compile --dir src/main/res -o $T/flat/app.zip
aapt2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay "${zips[@]}" -R $T/flat/app.zip \
    -A src/main/assets --java $T/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --stable-ids $T/stable-ids.txt
# The committed R.java is the app's R.
rm -f $T/generated-sources/r/com/lanlevio/battery/saver/R.java
