package com.symerel.messages.remote

import r8.a_2

/**
 * 子クラス型を定義することでジェネリクス情報を保持
 * Gsonがサブクラス定義を利用してTypeを解析
 */
class FanclubBlackListListType : a_2<List<FanclubBlackListInfo>>()
