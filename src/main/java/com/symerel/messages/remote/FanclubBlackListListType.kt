package com.symerel.messages.remote

import com.google.gson.reflect.TypeToken

/**
 * 子クラス型を定義することでジェネリクス情報を保持
 * Gsonがサブクラス定義を利用してTypeを解析
 */
class FanclubBlackListListType : TypeToken<List<FanclubBlackListInfo>>()
