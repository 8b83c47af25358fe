-- Stand-in for a site module of the parser scripts: the vod stand-in's programme pages,
-- http://vod.service.example/page/<programme>/<episode>?source=<source>. Their streams lie on the
-- same host under /media/<programme>/<episode>/<source>/: SD is one mp4 file, HD an m3u8
-- playlist of ts segments. Every stand-in video lasts 60 seconds.

local VOD = "http://vod.service.example/"
local DURATION = 60

-- The page's programme, episode and source, or nil for a url that is no such page.
function vod_params(page)
    local programme, episode, query = string.match(page, "^http://vod%.service%.example/page/([^/?#]+)/([^/?#]+)%??([^#]*)$")
    if programme == nil then
        return nil
    end
    local source = string.match("&" .. query, "&source=([^&]*)")
    if source == nil or source == "" then
        source = "default"
    end
    return {programme = programme, episode = episode, source = source}
end

local function stream(bittype, bitrate, url)
    return {bittype = bittype, bitrate = bitrate, duration = DURATION, dulnum = 1,
            dullist = {{index = 0, duration = DURATION, url = url}}}
end

-- The parsed result of a page, as ParsedResult reads it, or nil.
function vod_parse(page)
    local params = vod_params(page)
    if params == nil then
        return nil
    end
    local media = VOD .. "media/" .. params.programme .. "/" .. params.episode .. "/" .. params.source .. "/"
    return {page = page, curext = "", http_agent = 1, moguv = 0, duration = DURATION,
            urllist = {stream("SD", 800, media .. "SD.mp4"), stream("HD", 2000, media .. "HD.m3u8")}}
end
