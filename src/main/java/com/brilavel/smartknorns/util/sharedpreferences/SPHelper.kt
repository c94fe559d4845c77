/*
 * Nested singletons that group SharedPreferences file names and key strings by module and screen,
 * so that writers and readers of the same value share one constant. Each innermost object pairs
 * one SP_FILE_NAME with the keys stored in that file.
 */
package com.brilavel.smartknorns.util.sharedpreferences

object SPHelper {

    object ModuleMy {

        object Account {
            /**
             * Name of the preferences file holding the account fields below; pass it as spName to
             * SharedPreferencesUtil.
             */
            const val SP_FILE_NAME: String = "module_my_user_info"

            const val USER_ID: String = "user_id"
            const val USER_PWD: String = "user_pwd"
            const val IS_LOGIN: String = "is_login"
            const val USER_ICON_PATH: String = "user_icon_path"
            const val PHONE_MAC: String = "phone_mac"
            const val PHONE_MODEL: String = "phone_model"
            const val PHONE_SDK_VERSION: String = "phone_sdk_version"
            const val APP_VERSION: String = "app_version"
            const val REGISTER_TIME: String = "register_time"
            const val NICK_NAME: String = "nick_name"
            const val SEX: String = "sex"
            const val POINT: String = "point"
            const val ID: String = "id"
            const val VENDOR_ID: String = "vendor_id"
            const val BIRTHDAY: String = "birthday"
            const val MOBILE: String = "mobile"
            const val USER_FROM: String = "user_from"
        }
    }

    object ModuleMain {

        object Navigation {
            /**
             * Separate preferences file, so navigation state is kept apart from account data.
             */
            const val SP_FILE_NAME = "module_main_navigation"

            /**
             * Key under which the currently selected navigation entry is saved.
             */
            const val NAVIGATION_CURRENT_SELECT = "current_select_navigation"

        }
    }
}
