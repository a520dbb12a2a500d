package app.game.actors;

import game.level.AdCallbacks;

public class LinkedChainGroup extends s2.b_2 {
	w2.a_2<b2.l_2> items; float elapsed = 0; private boolean atStart = false;
	b2.l_2 lastItem, current; b2.a_2 sequence;   private boolean finished = false;
	private AdCallbacks.Callback listener;

	public LinkedChainGroup(w2.a_2<b2.l_2> regs, float delay, int rounds) {
		items = regs;
	 // Taken before the bounce frames are appended, so this is the last original frame. An empty
	 // list fails here, before the check further down.
	 lastItem = items.get(items.c - 1);

		// frames walked back and forth, appended once per extra round
		w2.a_2<b2.l_2> bounceFrames = new w2.a_2<b2.l_2>(7);
		// With 10 frames, each round appends 8, 7, 8, 9: back to index 7, then forward again,
		// ending on the last frame.
		for (int i = items.c - 2; i >= 7; i--) {
			bounceFrames.a(items.get(i));
		}
		for (int i = 8; i < items.c; i++) {
			bounceFrames.a(items.get(i));
		}
		for (int i = 0; i < rounds; i++) {
			// items and regs are one list, so the sequence built below also walks these rounds.
			items.b(bounceFrames);
		}

		if (items.c > 0) {
			sequence = new b2.a_2<b2.l_2>(delay, regs, b2.a_2.b_2.NORMAL);
			current = (b2.l_2) sequence.b(0);
			r0(current.z(),  current.v());
		}
	}

	@Override
	protected void B0() {
		super.B0();
		for(b2.l_2 sprite : items) {
			sprite.Q(I(), x());
		}
	}

	public void setListener(AdCallbacks.Callback callback) {
		listener = callback;
	}

	@Override
	protected void Y() {
		super.Y();

		for(b2.l_2 sprite : items) {
			sprite.M(J(), L());
		}
	}

	@Override
	public void b0(float view) {
		super.b0(view);

		for(b2.l_2 sprite : items) {
			sprite.N(C());
		}
	}

	@Override
	public void d0(float width, float height) {
		super.d0(width, height);

		for(b2.l_2 sprite : items) {
			sprite.P(D(),E());
		}
	}

	@Override
	public void i(float delta) {
		super.i(delta);

		elapsed += delta;
		if(elapsed < 0) return;
		current = (b2.l_2) sequence.b(elapsed);

		// Fires once each time the last frame is reached. atStart resets when any other frame
		// shows, so every round fires again.
		if (lastItem.equals(current)) {
			if (!atStart) {
				if (listener!=null) listener.onComplete();
				atStart = true;
			}
		} else {
			atStart = false;
		}
		if(sequence.d()== b2.a_2.b_2.NORMAL) {
			// finished keeps the fade-then-Z() step from being queued more than once.
			if(sequence.e(elapsed) && !finished) {
				finished = true;
				j(t2.a_2.E(
						t2.a_2.c(0.0f, 0.2f),
						t2.a_2.w(new Runnable() { @Override public void run() {
							Z();
						}} )
				));
			}
		}
	}

	@Override
	public void j0(float xAmount, float yAmount) {
		super.j0(xAmount, yAmount);

		for(b2.l_2 sprite : items) {
			sprite.J(xAmount, yAmount);
		}
	}

	@Override
	public void k0(int flag) {
		super.k0(flag);

		for(b2.l_2 sprite : items) {
			sprite.K();
		}
	}

	@Override
	public void o0(float viewTo) {
		super.o0(viewTo);

		for(b2.l_2 sprite : items) {
			sprite.N(C());
		}
	}

	@Override
	public void p0(float size) {
		q0(size, size);
	}

	@Override
	public void q0(float width, float height) {
		super.q0(width, height);

		for(b2.l_2 sprite : items) {
			sprite.P(D(),E());
		}
	}

	@Override
	public void r(b2.b_2 batch, float parentAlpha) {
		if (elapsed<0) return;

		if (current!=null) {
			current.H(v());
			current.t(batch);
		}
	}

}
