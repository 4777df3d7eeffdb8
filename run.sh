#!/bin/bash
# Starts the app here: builds if needed, runs MainActivity (the launcher) in Robolectric with the
# chat server stand-in (stubs/chatserver) on 127.0.0.1, and prints the screen after each action.
# Arguments, in order: an id name clicks that view, name=text types into it, back presses back.
# Example: bash run.sh maintxtchat_btn 'etInputText=hello' btSend
cd "$(dirname "$0")"
command -v aapt >/dev/null || { apt-get update -q && apt-get install -y -q aapt android-framework-res; } >/dev/null
mkdir -p target/run
if [ $# -gt 0 ]; then printf '%s\n' "$@"; fi > target/run/args.txt
if ! mvn -q test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false -Dapp.args=target/run/args.txt > target/run/mvn.log 2>&1; then
    tail -40 target/run/mvn.log; exit 1
fi
cat target/run/screen.txt
