/*
 * Holds one user's profile and account data as mutable properties with defaults and no logic of
 * their own.
 */
package com.telvefen.qy.gson

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * changing the properties breaks reading of older serialized instances.
 */
class UserInfo : Serializable {
    var alipayAccount: String? = null
    var attentioned = 0
    var balance: String? = null
    /**
     * Java serialization throws if this field or any other Any? field holds an object that is not
     * Serializable.
     */
    var consumption: Any? = null
    var fansCount = 0
    var followCount = 0
    var identifier: String? = null
    var infoBirthday: String? = null
    var infoHome: String? = null
    var infoIcon: String? = null
    var infoIdentityCard: Any? = null
    var infoIntegral = 0
    var infoLiveNumber: Any? = null
    var infoManifesto: Any? = null
    var infoNickname: String? = null
    var infoQyid = 0
    var infoSex: String? = null
    var infoSignature: String? = null
    var infoSkin: String? = null
    var integralLevel: Any? = null
    var lastLoginTime: Any? = null
    var likeCount = 0
    var livePermissions: Any? = null
    var loginId = 0
    var loginPhone: String? = null
    var loginPwd: String? = null
    var loginTime: Any? = null
    var membersLevel = 0
    var productionCount = 0
    var recommended: Any? = null
    var registrationDate: Any? = null
    var status: Any? = null
    var together = 0
    var useTime: Any? = null
    var userSig: String? = null
}
