-- Stand-in for the parser scripts' entrance, loaded after the modules conf.json names:
-- main(url) parses a page url (a "#targetBittype=..." suffix is ignored), getFinalResult() hands
-- the result over as JSON, get_params_for_sohu(url) hands over the page's parameters alone.

local finalResult = ""

local function page_of(url)
    return (string.gsub(url, "#.*$", ""))
end

function main(url)
    local result = vod_parse(page_of(url))
    if result == nil then
        finalResult = ""
    else
        finalResult = json_encode({result})
    end
    return finalResult
end

function getFinalResult()
    return finalResult
end

function get_params_for_sohu(url)
    local params = vod_params(page_of(url))
    if params == nil then
        return ""
    end
    return json_encode(params)
end
