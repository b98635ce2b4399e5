#!/bin/bash
# bash stubs/run.sh test   builds the app and runs all tests, with the stand-ins up
# bash stubs/run.sh start  starts the app under Robolectric from its launcher, with the stand-ins up:
#                          prints what the first screen shows and saves it as target/start.png
top=$(cd "$(dirname "$0")/.." && pwd)
cd "$top"
bash stubs/up.sh || exit 1
net=-Dudp.broadcast=10.213.${STUB_SLOT:-0}.255
case "$1" in
  start) mvn -B -q test $net -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false; rc=$? ;;
  *) mvn -B test $net; rc=$? ;;
esac
bash stubs/down.sh
exit $rc
