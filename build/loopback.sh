#!/usr/bin/env bash
# Run inside `unshare -n`: brings up the namespace's loopback, the only network there, and runs
# the command given. Used by .ci/run for the tests, and by hand as
#   unshare -n bash build/loopback.sh mvn -B -q -o test -Dtest=SomeTest
set -euo pipefail
ip link set lo up
exec "$@"
