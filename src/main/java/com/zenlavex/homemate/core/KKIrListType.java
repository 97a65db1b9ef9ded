/*
 * Package-private final subclass of Gson's TypeToken with an empty body and no type argument.
 */
package com.zenlavex.homemate.core;

import com.google.gson.reflect.TypeToken;

final class KKIrListType extends TypeToken {
}
