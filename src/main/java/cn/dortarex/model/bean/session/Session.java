/*
 * Process-wide session kept in a lazily created static instance, wrapping the current AccountInfo
 * and the logged-in TextRecord user. Getters reload a missing account or user through UserDao and
 * fall back to fresh objects. Permission checks map named abilities onto fixed ids passed to
 * AccountInfo.hasPermission. The load methods read the stored account from UserDao and install it,
 * with its user, on the static instance. The save methods write the account, password, session
 * key, permissions or user back through UserDao, most of them only when UserDao already has that
 * account. clear nulls both references, and from then on each method's null check decides whether
 * it reloads or answers false.
 */
package cn.dortarex.model.bean.session;

import android.content.Context;
import android.text.TextUtils;

import cn.dortarex.application.ECPApplication;
import cn.dortarex.model.bean.holder.AccountInfo;
import cn.dortarex.model.bean.holder.TextRecord;
import cn.dortarex.model.bean.message.SerializableBean;
import cn.dortarex.model.dao.UserDao;
import cn.dortarex.util.NumberValidator;

import java.io.Serializable;
import java.util.HashMap;

public class Session implements Serializable {

	private static final long serialVersionUID = -4850013291146527887L;
	private static Session instance;

	/**
	 * Creates the shared instance on the first call; setInstance can replace it later.
	 */
	public static Session getInstance() {
		if (instance == null) {
			instance = new Session();
		}
		return instance;
	}

	/**
	 * An instance method that replaces the static singleton, so any Session object can swap in
	 * another.
	 */
	public void setInstance(Session session) {
		Session.instance = session;
	}

	private AccountInfo accountInfo;
	private TextRecord loginUser;

	/**
	 * Set only by loadOnce, so its load runs at most once per Session object.
	 */
	private boolean initialized;

	public Session() {
		super();
		accountInfo = new AccountInfo();
		loginUser = new TextRecord();
		initialized = false;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

	public void setLoginUser(TextRecord loginUser) {
		this.loginUser = loginUser;
	}

	/**
	 * Creates an AccountInfo when clear has left none, so the value is not dropped; setSessionKey
	 * and setEnterFlag do the same.
	 */
	public void setPermissions(HashMap permission) {
		if (accountInfo == null)
			accountInfo = new AccountInfo();
		accountInfo.setPermissions(permission);
	}

	public void setSessionKey(String sessionKey) {
		if (accountInfo == null)
			accountInfo = new AccountInfo();
		accountInfo.setSessionKey(sessionKey);
	}

	public void setEnterFlag(boolean enterFlag) {
		if (accountInfo == null)
			accountInfo = new AccountInfo();
		accountInfo.setEnterFlag(enterFlag);
	}

	/**
	 * A null account triggers a load from UserDao; if that also gives null, "" is returned and
	 * accountInfo stays null.
	 */
	public String getAccount() {
		if (accountInfo != null)
			return accountInfo.getAccount();

		accountInfo = UserDao.getLoginAccount(ECPApplication.getInstance());
		return accountInfo != null ? accountInfo.getAccount() : "";
	}

	/**
	 * Mobile numbers always pass, fixed-line numbers need an active slot for permission id 2, and
	 * any other non-empty number passes. A missing account or an empty number gives false.
	 */
	public boolean validate(String phoneNumber) {
		if (accountInfo == null) {
			return false;
		}
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}
		if (NumberValidator.isMobileNumber(phoneNumber)) {
			return true;
		}
		if (NumberValidator.isFixedLine(phoneNumber)) {
			return accountInfo.hasPermission(2);
		} else {
			return true;
		}
	}

	/**
	 * Never returns null: it tries UserDao first and then falls back to a fresh AccountInfo whose
	 * strings are empty.
	 */
	public AccountInfo getAccountInfo() {
		if (accountInfo == null)
			accountInfo = UserDao.getLoginAccount(ECPApplication.getInstance());
		if (accountInfo == null)
			accountInfo = new AccountInfo();
		return accountInfo;
	}

	/**
	 * Never returns null: it loads the login user through UserDao when the field is null and
	 * otherwise creates an empty TextRecord.
	 */
	public TextRecord getLoginUser() {
		if (loginUser == null)
			loginUser = UserDao.getLoginUser(ECPApplication.getInstance());
		if (loginUser == null)
			loginUser = new TextRecord();
		return loginUser;
	}

	public boolean isEntered() {
		if (accountInfo == null) {
			return false;
		}
		return accountInfo.isEnterFlag();
	}

	public void clear() {
		accountInfo = null;
		loginUser = null;
	}

	/**
	 * Needs a non-empty account and password before the stored authorized flag counts.
	 */
	public boolean isAuthorized() {
		if (accountInfo == null) {
			return false;
		}
		if (TextUtils.isEmpty(accountInfo.getAccount())) {
			return false;
		}
		if (TextUtils.isEmpty(accountInfo.getPassword())) {
			return false;
		}
		return accountInfo.isAuthorized();
	}

	/**
	 * Writes into the static instance rather than this object; the two are the same when it is
	 * called through getInstance. A null from UserDao leaves the instance with no account, and the
	 * user is replaced only when the loaded account name is non-empty, so otherwise the previous
	 * loginUser stays.
	 */
	public void reloadFromStorage() {
		Context context = ECPApplication.getInstance().getApplicationContext();
		AccountInfo accountInfo;
		TextRecord loginUser;
		accountInfo = UserDao.getLoginAccount(context);
		instance.setAccountInfo(accountInfo);
		if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccount())) {
			loginUser = UserDao.getUserById(context, accountInfo.getAccount());
			instance.setLoginUser(loginUser);
		}
	}

	/**
	 * Runs the same load as reloadFromStorage, guarded by initialized so that later calls do
	 * nothing.
	 */
	public void loadOnce() {
		if (!initialized) {
			Context context = ECPApplication.getInstance().getApplicationContext();
			AccountInfo accountInfo;
			TextRecord loginUser;
			accountInfo = UserDao.getLoginAccount(context);
			instance.setAccountInfo(accountInfo);
			if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccount())) {
				loginUser = UserDao.getUserById(context, accountInfo.getAccount());
				instance.setLoginUser(loginUser);
			}
			initialized = true;
		}
	}

	/**
	 * Reloads the stored account but keeps this session's uuid on it, then installs the account
	 * and its user as reloadFromStorage does; with no current account nothing happens.
	 */
	public void saveAccount() {
		if (accountInfo != null) {
			Context context = ECPApplication.getInstance().getApplicationContext();
			AccountInfo accountInfo;
			TextRecord loginUser;
			accountInfo = UserDao.getLoginAccount(context);
			// this.accountInfo is read before setAccountInfo replaces it, which is how the current
			// uuid survives the reload.
			if (accountInfo != null)
				accountInfo.setUuid(this.accountInfo.getUuid());
			instance.setAccountInfo(accountInfo);
			if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getAccount())) {
				loginUser = UserDao.getUserById(context, accountInfo.getAccount());
				instance.setLoginUser(loginUser);
			}
		}
	}

	/**
	 * Inserts the account and password when UserDao has no such user, and otherwise updates only
	 * the password.
	 */
	public void saveAccountInfo() {
		if (accountInfo != null && accountInfo.getAccount() != null) {
			if (!UserDao.isUserExists(ECPApplication.getInstance(), accountInfo.getAccount()))
				UserDao.insertUserProperty(ECPApplication.getInstance(), accountInfo.getAccount(), accountInfo.getPassword());
			else
				UserDao.updatePassword(ECPApplication.getInstance(), accountInfo.getAccount(), accountInfo.getPassword());
		}
	}

	/**
	 * Stores the session key through updateBindPhone, and only when UserDao reports that the
	 * account exists.
	 */
	public void saveSessionKey() {
		if (accountInfo != null && UserDao.isUserExists(ECPApplication.getInstance(), accountInfo.getAccount())) {
			UserDao.updateBindPhone(ECPApplication.getInstance(), accountInfo.getAccount(), accountInfo.getSessionKey());
		}
	}

	/**
	 * Permissions are serialised through SerializableBean and stored through updatePermissions.
	 */
	public void savePermissions() {
		if (accountInfo != null && UserDao.isUserExists(ECPApplication.getInstance(), accountInfo.getAccount())) {
			UserDao.updatePermissions(ECPApplication.getInstance(), accountInfo.getAccount(), SerializableBean.writeObject(accountInfo
					.getPermissions()));
		}
	}

	/**
	 * Goes through getLoginUser, so a missing user is loaded or created before the insert or
	 * update.
	 */
	public void saveLoginUser() {
		if (accountInfo != null) {
			if (!UserDao.isUserExists(ECPApplication.getInstance(), accountInfo.getAccount()))
				UserDao.insertUser(ECPApplication.getInstance(), getLoginUser());
			else
				UserDao.updateUser(ECPApplication.getInstance(), getLoginUser());
		}
	}

	public void deleteAccount() {
		if (accountInfo != null && UserDao.isUserExists(ECPApplication.getInstance(), accountInfo.getAccount())) {
			UserDao.clearLoginState(ECPApplication.getInstance(), accountInfo.getAccount());
		}
	}

	/**
	 * Passes the loginUser field directly rather than through getLoginUser, so no reload happens
	 * first.
	 */
	public void persist() {
		if (accountInfo != null) {
			UserDao.saveUser(ECPApplication.getInstance(), loginUser, accountInfo);
		}
	}

	/**
	 * Both ids 7 and 10 need a slot that is active now.
	 */
	public boolean hasBasicPermissions() {
		if (accountInfo == null) {
			return false;
		}
		return accountInfo.hasPermission(7) && accountInfo.hasPermission(10);
	}

	/**
	 * This and the following checks each test one fixed id: 35 here, 31 for accounts, 14 for
	 * groups, 0 for basic access and 15 for editing; with no account, each returns false.
	 */
	public boolean canManageContacts() {
		if (accountInfo == null) {
			return false;
		} else {
			return accountInfo.hasPermission(35);
		}
	}

	public boolean canManageAccounts() {
		if (accountInfo == null) {
			return false;
		} else {
			return accountInfo.hasPermission(31);
		}
	}

	public boolean canManageGroups() {
		if (accountInfo == null) {
			return false;
		} else {
			return accountInfo.hasPermission(14);
		}
	}

	public boolean canAccessBasic() {
		if (accountInfo != null) {
			return accountInfo.hasPermission(0);
		} else {
			return false;
		}
	}

	public boolean canEdit() {
		if (accountInfo == null) {
			return false;
		} else {
			return accountInfo.hasPermission(15);
		}
	}

	/**
	 * The password is always printed as ***, the labels run on with no separator, and an empty
	 * string comes back when both references are null.
	 */
	@Override
	public String toString() {
		String infoString = "";
		if (accountInfo != null)
			infoString = "authinfo::account=" + accountInfo.getAccount() + "authinfo::ecpnumber=" + accountInfo.getEcpNumber()
					+ "authinfo::password=***" + "authinfo::uuid=" + accountInfo.getUuid()
					+ "authinfo::isenter=" + accountInfo.isAuthorized();
		if (loginUser != null)
			infoString = infoString + "loginuserinfo::account=" + loginUser.getTitle();
		return infoString;
	}
}
