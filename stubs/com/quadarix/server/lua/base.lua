-- Stand-in for the parser scripts' base module (served by the update host's stand-in, see
-- AppServers.update): the version and device the app sets, and the JSON the results are handed
-- over in.

g_version = ""
g_device = ""

function g_setVersion(version)
    g_version = version
    return version
end

function g_setDevice(device)
    g_device = device
    return device
end

local function json_string(s)
    s = string.gsub(s, '[%c"\\]', function(c)
        if c == '"' or c == '\\' then
            return '\\' .. c
        end
        return string.format('\\u%04x', string.byte(c))
    end)
    return '"' .. s .. '"'
end

-- Strings, numbers, booleans and tables: a table with a first element is an array, any other an
-- object with its keys in sorted order.
function json_encode(value)
    local kind = type(value)
    if kind == "string" then
        return json_string(value)
    elseif kind == "number" or kind == "boolean" then
        return tostring(value)
    elseif kind == "table" then
        local parts = {}
        if value[1] ~= nil then
            for _, item in ipairs(value) do
                table.insert(parts, json_encode(item))
            end
            return "[" .. table.concat(parts, ",") .. "]"
        end
        local keys = {}
        for key in pairs(value) do
            table.insert(keys, key)
        end
        table.sort(keys)
        for _, key in ipairs(keys) do
            table.insert(parts, json_string(key) .. ":" .. json_encode(value[key]))
        end
        return "{" .. table.concat(parts, ",") .. "}"
    end
    return "null"
end
