package udk.android.reader.pdf.action;

final class ActionService$2$1$1$1 implements Runnable {
	private ActionService$2$1$1 owner;

	ActionService$2$1$1$1(ActionService$2$1$1 owner) {
		this.owner = owner;
	}

	/**
	 * Continues the queue with the original token, which playMedia checks against playToken.
	 */
	public final void run() {
		// 단, 여기서도 stop 정책에 의해 playToken이 변경되었을 수 있다.
		owner.outer.outer.service.playMedia(owner.outer.outer.context, null, owner.outer.outer.token, 0, 0, null,
				false, owner.outer.outer.runnable);
	}
}
