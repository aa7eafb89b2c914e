/*
 * Subclassing TypeToken fixes LoginVerifyCodeInfo as the type Gson parses into. It also keeps its
 * task.
 */
package com.obnolio.xiaoxuntong.cq.login;

import com.google.gson.reflect.TypeToken;

class LoginVerifyCodeInfoType extends TypeToken<LoginVerifyCodeInfo>{
	final VerifyCodeTask task;
	LoginVerifyCodeInfoType(VerifyCodeTask task){
		this.task =task;
	}
}
