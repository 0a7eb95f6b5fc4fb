/*
 * Carries the Map<String, String> type for Gson string-map parsing.
 */
package com.ixmebex.main.source.services

import com.google.gson.reflect.TypeToken

class ApiManagerInviteUserExistsResultJson : TypeToken<Map<String, String>>()
