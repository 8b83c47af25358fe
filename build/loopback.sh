#!/usr/bin/env bash
# Run inside `unshare -n`: brings up the namespace's loopback, the only network there, and runs
# the command given. Used by .ci/run for the tests, and by hand as
#   unshare -n bash build/loopback.sh mvn -B -q -o test -Dtest=SomeTest
set -euo pipefail
ip link set lo up
# The TV remote's search goes to the limited broadcast 255.255.255.255 and the SSDP group
# 239.255.255.250 (port 1901): in this namespace both are routed to lo, from 127.0.0.1, so the
# stand-in TV box on this machine hears them and its answers come from 127.0.0.1.
ip link set lo multicast on
ip route add 224.0.0.0/4 dev lo src 127.0.0.1
ip route add broadcast 255.255.255.255 dev lo src 127.0.0.1
exec "$@"
