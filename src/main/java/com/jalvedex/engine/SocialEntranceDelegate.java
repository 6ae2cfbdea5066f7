/*
 * Updates the social entrance view whenever the account or session changes while ConnectionState
 * reports a connection. It loads the avatar image for the session's current UID and starts the
 * banner news loader. The loader is created at most once, gets the view's banner delegate on every
 * call, and is started only while bannerStartCount is zero, so repeated callbacks never start it
 * twice.
 */
package com.jalvedex.engine;

import com.jalvedex.social.PPYEntranceView;
import com.jalvedex.social.PPYSession;
import com.jalvedex.social.PPYSocial;

public final class SocialEntranceDelegate implements PPYSocial.Delegate {
	private PPYEntranceView entranceView;

	public SocialEntranceDelegate(PPYEntranceView view) {
		this.entranceView = view;
	}

	@Override
	public final void onAccountChanged(int uid, int oldUid) {
		// On an account change the avatar is always reloaded, because the old image belongs to the
		// previous user.
		if (ConnectionState.getInstance().isConnected()) {
			String avatarUrlString = PPYSocial.getAvatarUrlString(PPYSession.getInstance().getUID());
			this.entranceView.avatarView.setImageUrl(avatarUrlString);
		}
		if (ConnectionState.getInstance().isConnected()) {
			String url = Config.baseUrl + "bannernews?uid=" + PPYSession.getInstance().getUID();
			// An existing loader is kept, so its URL still holds the UID that was current when it
			// was created.
			if (this.entranceView.bannerLoader == null) {
				this.entranceView.bannerLoader = new BannerLoader(UrlUtil.createURL(url), false);
			}
			this.entranceView.bannerLoader.setDelegate(this.entranceView.bannerDelegate);
			if (this.entranceView.bannerStartCount == 0) {
				this.entranceView.bannerLoader.start(true);
				this.entranceView.bannerStartCount++;
			}
		}
	}

	@Override
	public final void onScoreUpdated() {
	}

	@Override
	public final void onSessionUpdated() {
		// A session update fills in only what is missing: an avatar with no drawable yet, or a
		// banner container that has not been built.
		if ((this.entranceView.avatarView.getDrawable() == null) && (ConnectionState.getInstance().isConnected())) {
			String avatarUrlString = PPYSocial.getAvatarUrlString(PPYSession.getInstance().getUID());
			this.entranceView.avatarView.setImageUrl(avatarUrlString);
		}

		if ((this.entranceView.bannerContainer == null) && (ConnectionState.getInstance().isConnected())) {
			String url = Config.baseUrl + "bannernews?uid=" + PPYSession.getInstance().getUID();
			if (this.entranceView.bannerLoader == null) {
				this.entranceView.bannerLoader = new BannerLoader(UrlUtil.createURL(url), false);
			}
			this.entranceView.bannerLoader.setDelegate(this.entranceView.bannerDelegate);
			if (this.entranceView.bannerStartCount == 0) {
				this.entranceView.bannerLoader.start(true);
				this.entranceView.bannerStartCount++;
			}
		}
	}
}
