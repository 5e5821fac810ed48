/*
 * Holds the request addresses for the app's HTTP calls as compile-time constants. Almost all are
 * built by appending a relative path to url_server; change_control alone is built on
 * url_mqtt_server. Since each is a static final String made only from literals and other
 * constants, the compiler folds and inlines it, so changing a base means rebuilding every class
 * that uses these constants.
 */
package com.app.devlib.util;

public class Urls {
    /**
     * Ends with a slash, so every path joined to it starts without one; e.g. account_login becomes
     * this base followed directly by system/passport/login.
     */
    public static final String url_server = "https://app.cloud.example/";
    /**
     * Second base, also ending in a slash, with its api/ prefix already included.
     */
    public static final String url_mqtt_server = "https://mqtt.relay.example/api/";
    /**
     * Most paths sit under system/, while a few, such as upload_file, home_info and the passport
     * reset paths, hang directly off the base.
     */
    public static final String account_login = url_server + "system/passport/login";
    public static final String device_iot_info = url_server + "system/smartHome/getSkeleton";
    public static final String refresh_token = url_server + "system/passport/refreshToken";
    public static final String set_temp = url_server + "system/writeProperties/tempSet";
    public static final String set_windspeed = url_server + "system/writeProperties/windSpeedSet";
    public static final String set_mode = url_server + "system/writeProperties/modeSet";
    public static final String set_power = url_server + "system/writeProperties/powerSet";
    public static final String exit_login = url_server + "system/passport/loginOut";
    public static final String change_mode = url_server + "system/business/changeMode";
    public static final String update_user_avatar = url_server + "system/user/avatar";
    public static final String update_userinfo = url_server + "system/user/edit";
    public static final String change_wind_speed = url_server + "system/business/changeWindSpeed";
    public static final String device_commands = url_server + "system/smartHome/commands";
    public static final String upload_file = url_server + "upload/image";
    /**
     * forget_password and find_password join the same path, so both constants name one endpoint.
     */
    public static final String forget_password = url_server + "passport/getbackPwd";
    public static final String find_password = url_server + "passport/getbackPwd";
    public static final String home_info = url_server + "home/getInfo";
    /**
     * Already carries a query string, so any further parameter must be appended with an ampersand
     * rather than a question mark.
     */
    public static final String box_list = url_server + "system/home/listEdge?showType=group";
    public static final String notice_list = url_server + "system/home/listNotice";
    public static final String elec_history = url_server + "system/home/todayElecLogs";
    public static final String energy_monitor = url_server + "system/home/getElecRecord";
    public static final String change_scene = url_server + "system/business/changeScene";
    public static final String area_temp_logs= url_server + "system/smartHome/tempTrend";
    /**
     * Same path as smartHome_deviceGroups, so either constant reaches the same endpoint.
     */
    public static final String area_group_list= url_server + "system/smartHome/deviceGroups";
    public static final String page_banner = url_server + "home/getBanners";
    /**
     * The only constant built on the second base rather than url_server.
     */
    public static final String change_control = url_mqtt_server + "publish/control";
    public static final String smartHome_deviceGroups = url_server + "system/smartHome/deviceGroups";
    public static final String change_system_switch = url_server + "system/business/changeSwitch";
    public static final String device_status = url_server + "system/smartHome/getStatus";
    public static final String upload_startup_history = url_server + "app/postLog";
    public static final String upload_image = url_server + "system/app/upImg";
    public static final String commit_feedback = url_server + "system/app/feedback";
    public static final String app_launch = url_server + "system/launch/appConfig";
    public static final String room_info = url_server + "system/smartHome/getInfo";
    public static final String app_version = url_server + "system/launch/appVersion";
    public static final String app_theme = url_server + "system/home/getLastTheme";
    public static final String runtime = url_server + "system/config/runtime";
    public static final String user_info = url_server + "system/user/profile";
    public static final String update_password = url_server + "system/user/updatePwd";
    public static final String system_state = url_server + "system/home/systemState";
    public static final String home_weather = url_server + "system/home/cityWeather";
    public static final String system_info = url_server + "system/home/systemInfo";
    public static final String app_questions = url_server + "content/question";
    public static final String sms = url_server + "sms/getSms";
    public static final String upload_crash = url_server + "system/launch/upCrashLog";
    public static final String tesla_protocol = url_server + "system/writeProperties/teslaProtocol";

}
