-- A short game that uses both plug-ins as a game does: ads with a listener, and analytics.
local admob = require "admob.corona.velvelor"
local ga = require "googleanalytics.corona.velvelor"

local function adListener(event)
    print("adsRequest: type=" .. event.type .. " phase=" .. event.phase .. " response=" .. event.response)
    if event.type == "interstitial" and event.phase == "loaded" then
        print("is_loaded_i: " .. tostring(admob.is_loaded_i()))
        admob.show_i()
    elseif event.type == "banner" and event.phase == "loaded" then
        print("banner height: " .. admob.get_banner_height())
        admob.hide_b()
    end
end

admob.init(adListener, { test_mode = true, child_directed = true, debug_log = true })
admob.load_i("ca-app-pub-1234567890123456/1111111111")
admob.show_b("ca-app-pub-1234567890123456/2222222222", "smart_banner", "left", "bottom")
print("display density: " .. admob.get_display_density())
print("device type: " .. admob.get_device_type())

ga.init({ property_id = "UA-12345678-1", session_timeout_min = 30, game_name = "Example Game", game_version = "1.0", debug_log = true })
ga.start_tracking()
ga.set_screen_name("Main Menu")
ga.log_event("menu", "play", "level 1")
ga.stop_tracking()
