#!/usr/bin/env bash
# Runs in generate-sources (pom.xml): unpacks the AARs onto the class paths, fills target/staged with the
# sources that are not on the staging list (build/staged-out.txt), links the resources with Debian's aapt
# and writes the Robolectric test config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. AAR classes into target/classes (main) and target/test-classes (test only); res kept for aapt.
unpack() { # aar dir, classes dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir=$T/aar/x/$name
  [ -f "$dir/.done" ] && [ -f "$out/.aar-$name" ] && return
  rm -rf "$dir"; mkdir -p "$dir" "$out"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  if [ -d "$dir/res" ]; then # aapt1 wants <item type="id">, and Debian's framework-res lacks android:lStar
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    { grep -rl 'android:lStar' "$dir/res" || true; } | xargs -r sed -i '/android:lStar/d'
  fi
  rm -f "$out/module-info.class"
  touch "$dir/.done" "$out/.aar-$name"
}
for a in $T/aar/main/*.aar; do unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do [ -f "$T/aar/main/$(basename "$a")" ] || unpack "$a" $T/test-classes; done

# 2. Staged sources: every file of src/main/java and stubs/ except those on the staging list.
rm -rf $T/staged; mkdir -p $T/staged
out=$(grep -v '^\s*\(#\|$\)' build/staged-out.txt | awk '{print $1}' || true)
for root in src/main/java stubs; do
  [ -d $root ] || continue
  (cd $root && find . -type f \( -name '*.kt' -o -name '*.java' \)) | sed 's#^\./##' | while read -r f; do
    grep -qxF "$root/$f" <<<"$out" && continue
    mkdir -p "$T/staged/$(dirname "$f")"
    ln -s "$PWD/$root/$f" "$T/staged/$f"
  done
done

# 3. Assets: the app's own, the ephemeris files of Debian's swe-basic-data, the city list gzipped.
rm -rf $T/assets; mkdir -p $T/assets/ephe
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
if [ -f src/main/assets/cities.tsv ]; then gzip -9 -n -c src/main/assets/cities.tsv > $T/assets/cities.tsvz; rm $T/assets/cities.tsv; fi
cp /usr/share/libswe/ephe/*.se1 $T/assets/ephe/ 2>/dev/null || true

# 4. Resources: the committed R.java files keep their ids through a generated public.xml.
mkdir -p $T/public/values $T/r
python3 - src/main/java/org/welterex/jyotish/R.java src/main/java/androidx/loader/R.java > $T/public/values/public.xml <<'PY'
import re, sys
print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
seen = set()
for path in sys.argv[1:]:
    kind = None
    for line in open(path):
        m = re.search(r'class (\w+) \{', line)
        if m: kind = m.group(1); continue
        m = re.search(r'public static int (\w+) = (0x[0-9a-f]+);', line)
        if not m or kind in (None, 'styleable'): continue
        name = m.group(1).replace('_', '.') if kind == 'style' else m.group(1)
        if (kind, name) in seen: continue
        seen.add((kind, name))
        if kind == 'id': print(f'  <item type="id" name="{name}"/>')
        print(f'  <public type="{kind}" name="{name}" id="{m.group(2)}"/>')
print('</resources>')
PY
res=(-S src/main/res -S $T/public)
pkgs=()
for d in $T/aar/x/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
rm -rf $T/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors -0 se1 \
  -M src/main/AndroidManifest.xml -I $FRAMEWORK "${res[@]}" -A $T/assets -J $T/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
# Generated R classes join the staged sources, except where a committed R.java stands.
(cd $T/r && find . -name R.java) | sed 's#^\./##' | while read -r f; do
  [ -f "src/main/java/$f" ] && continue
  mkdir -p "$T/staged/$(dirname "$f")"; cp "$T/r/$f" "$T/staged/$f"
done

# 5. Robolectric reads the manifest, assets and resources through this file on the class path.
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=org.welterex.jyotish
PROPS
