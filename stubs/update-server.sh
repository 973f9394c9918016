#!/bin/sh
# Stand-in for the update server (outside code that can't be had here): serves the sample
# files in stubs/data (item.txt: 9 cells a line, recipe.txt: 33 cells a line, as FileIOUtils
# reads them) as item.YYYYMMDD.txt and recipe.YYYYMMDD.txt for the last Monday, the names
# NetworkUpdateAction asks for, over HTTP at the ffplug.update.urlbase address.
# Usage: stubs/update-server.sh [port]   (default 18080; stop it with Ctrl-C)
PORT=${1:-18080}
DATA=$(cd "$(dirname "$0")/data" && pwd)
DIR=$(mktemp -d "${TMPDIR:-/tmp}/ffplug-update.XXXXXX")
# Monday of this week (today, when today is Monday)
MONDAY=$(date -d "$(( $(date +%u) - 1 )) days ago" +%Y%m%d)
cp "$DATA/recipe.txt" "$DIR/recipe.$MONDAY.txt"
cp "$DATA/item.txt" "$DIR/item.$MONDAY.txt"
echo "serving $DIR at http://localhost:$PORT/"
exec python3 -m http.server "$PORT" --bind localhost --directory "$DIR"
