-- Prosody configuration of the project's chat server (replaces the Openfire server the app was
-- written for): domain "localhost", MUC on "conference.localhost", plain c2s on loopback port 5222,
-- in-band registration, no TLS, no s2s. Started by prosody.sh in this folder.
-- Data, pidfile and log go to the folder named by ME_PROSODY_DIR (default /tmp/me-prosody),
-- never into the git tree.

local run_dir = os.getenv("ME_PROSODY_DIR") or "/tmp/me-prosody"
local here = debug.getinfo(1, "S").source:match("^@(.*)[/\\][^/\\]*$") or "."

plugin_paths = { here }
data_path = run_dir .. "/data"
pidfile = run_dir .. "/prosody.pid"
certificates = run_dir -- no TLS; only keeps the certificate indexer quiet
log = {
	{ levels = { min = os.getenv("ME_PROSODY_LOGLEVEL") or "info" }, to = "file", filename = run_dir .. "/prosody.log" };
}

admins = { }

modules_enabled = {
	"roster";
	"saslauth";
	"disco";
	"private";
	"vcard";
	"register";
	"posix";
	"openfire_compat";
}
modules_disabled = {
	"s2s";
	"s2s_auth_certs";
}

interfaces = { os.getenv("ME_PROSODY_ADDR") or "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true
s2s_require_encryption = false

allow_registration = true
min_seconds_between_registrations = 0

authentication = "internal_hashed"
storage = "internal"

VirtualHost "localhost"

Component "conference.localhost" "muc"
	modules_enabled = { "muc_openfire_form" }
	restrict_room_creation = false
