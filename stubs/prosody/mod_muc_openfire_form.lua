-- Compatibility module of the project (not part of prosody): adds to the room configuration form
-- of prosody's MUC the six Openfire fields that the app's createRoom answers (Smack 3 throws for
-- a field the form lacks). muc#roomconfig_roomowners grants owner to the listed JIDs; the five
-- boolean fields are kept with the room and shown back in the form.
-- Loaded on the MUC component (modules_enabled of its Component section in prosody.cfg.lua).

local jid_bare = require "util.jid".bare;

local boolean_fields = {
	{ name = "muc#roomconfig_allowinvites", label = "Allow occupants to invite others", default = false };
	{ name = "muc#roomconfig_enablelogging", label = "Log room conversations", default = false };
	{ name = "x-muc#roomconfig_reservednick", label = "Only login with registered nickname", default = false };
	{ name = "x-muc#roomconfig_canchangenick", label = "Allow occupants to change nicknames", default = true };
	{ name = "x-muc#roomconfig_registration", label = "Allow users to register with the room", default = true };
}

local function get_value(room, field)
	local value = room._data["openfire:" .. field.name];
	if value == nil then return field.default; end
	return value;
end

module:hook("muc-config-form", function(event)
	local room, form = event.room, event.form;
	local owners = {};
	for jid in room:each_affiliation("owner") do
		owners[#owners + 1] = jid;
	end
	table.insert(form, {
		name = "muc#roomconfig_roomowners";
		type = "jid-multi";
		label = "Room owners";
		value = owners;
	});
	for _, field in ipairs(boolean_fields) do
		table.insert(form, {
			name = field.name;
			type = "boolean";
			label = field.label;
			value = get_value(room, field);
		});
	end
end);

module:hook("muc-config-submitted/muc#roomconfig_roomowners", function(event)
	local room = event.room;
	for _, jid in ipairs(event.value or {}) do
		local bare = jid_bare(jid);
		if bare and room:get_affiliation(bare) ~= "owner" then
			room:set_affiliation(true, bare, "owner");
		end
	end
end);

for _, field in ipairs(boolean_fields) do
	module:hook("muc-config-submitted/" .. field.name, function(event)
		if event.value ~= get_value(event.room, field) then
			event.room._data["openfire:" .. field.name] = event.value;
			event.status_codes["104"] = true;
		end
	end);
end
