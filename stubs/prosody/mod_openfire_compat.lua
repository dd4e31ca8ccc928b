-- Compatibility module of the project (not part of prosody): makes prosody's client streams
-- behave like the Openfire server the app's Smack 3 code was written for.
--  1. The app opens its stream to "conference.localhost" (its service name); such a stream header
--     is answered as a stream to this host, so Smack takes this host as its service name.
--  3. Smack 3 reads only the last <status/> of a muc#user element; status 110 is moved in front of
--     the other codes (201 room created, 307 kicked...) so those are the ones Smack sees.
--  4. Smack 3 takes the last child of <stream:error> as its condition; the <text/> is dropped so a
--     replaced session reads "stream:error (conflict)".
-- Loaded on the VirtualHost (modules_enabled of prosody.cfg.lua).

local filters = require "util.filters";
local st = require "util.stanza";

local host = module.host;
local alias_host = "conference." .. host;

local xmlns_muc_user = "http://jabber.org/protocol/muc#user";

-- 1: rewrite the 'to' of an incoming stream header addressed to the alias
local header_pattern = "(<stream:stream[^>]-%sto=)(['\"])" .. alias_host:gsub("%p", "%%%0") .. "%2";
local header_replacement = "%1%2" .. host .. "%2";

local function rewrite_stream_to(data)
	if data:find("<stream:stream", 1, true) then
		data = data:gsub(header_pattern, header_replacement);
	end
	return data;
end

-- 3: status 110 first among the <status/> children of a muc#user element
local function status_110_first(stanza)
	if stanza.name ~= "presence" and stanza.name ~= "message" then return stanza; end
	local x = stanza:get_child("x", xmlns_muc_user);
	if not x then return stanza; end
	local first_status, pos_110;
	for i, child in ipairs(x) do
		if st.is_stanza(child) and child.name == "status" then
			first_status = first_status or i;
			if child.attr.code == "110" then pos_110 = i; end
		end
	end
	if not pos_110 or pos_110 == first_status then return stanza; end
	stanza = st.clone(stanza);
	x = stanza:get_child("x", xmlns_muc_user);
	table.insert(x, first_status, table.remove(x, pos_110));
	local tags = {};
	for _, child in ipairs(x) do
		if st.is_stanza(child) then tags[#tags + 1] = child; end
	end
	x.tags = tags;
	return stanza;
end

local function is_c2s(session)
	return session.type == nil or session.type:match("^c2s") ~= nil;
end

local function filter_session(session)
	if not is_c2s(session) then return; end
	filters.add_filter(session, "bytes/in", rewrite_stream_to, 1000);
	filters.add_filter(session, "stanzas/out", status_110_first, -1000);
end

function module.load()
	filters.add_filter_hook(filter_session);
end

function module.unload()
	filters.remove_filter_hook(filter_session);
end

-- 4: no <text/> in the stream errors sent to clients
module:hook("pre-session-close", function(event)
	local session, reason = event.session, event.reason;
	if not is_c2s(session) then return; end
	if type(reason) == "table" and not st.is_stanza(reason) and reason.text then
		event.reason = { condition = reason.condition, extra = reason.extra };
	elseif st.is_stanza(reason) and reason:get_child("text", "urn:ietf:params:xml:ns:xmpp-streams") then
		event.reason = st.clone(reason):maptags(function(tag)
			if tag.name == "text" then return nil; end
			return tag;
		end);
	end
end);
