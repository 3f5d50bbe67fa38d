#!/bin/bash
# One command: prepare the Android parts (tools/prep.sh), then build and run the tests with Maven.
#   ./build.sh                 -> prep + mvn test
#   ./build.sh start           -> prep + run MainActivity under Robolectric, print the screen, save a PNG
#   ./build.sh <mvn args...>   -> prep + mvn <args>
set -euo pipefail
cd "$(dirname "$0")"
tools/prep.sh
case "${1:-test}" in
  start) exec mvn -q -B test-compile exec:exec@start ;;
  test)  shift || true; exec mvn -B test "$@" ;;
  *)     exec mvn -B "$@" ;;
esac
