package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import java.util.ArrayList;
import java.util.List;

public class LotusCell extends s2.e_2 {
	public List<s2.b_2> petals = new ArrayList<s2.b_2>();
	private SkinImage background;
	public LotusCell() {
		s2.e_2 cont = new s2.e_2();
		cont.r0(140, 140);
		cont.k0(1);
		F0(cont);


		b2.o_2 reg = GameAssets.getMainIconPak().loadFilteredTexture("lotus_bg");
		background = new SkinImage(reg, reg.c()*0.7777778f, reg.b()*0.7777778f);
		background.m0(0, 0);
		cont.F0(background);

		cont.j(t2.a_2.g(t2.a_2.r(360, 36)));

		s2.b_2 center = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("lotus"));
		center.k0(1);
		center.p0(0.7777778f);
		center.m0(
			(background.I() - center.I()) / 2 + 3,
			(background.x() - center.x()) / 2 - 3);
		cont.F0(center);
		spin(center);
		petals.add(center);

		// Five petals sit 72 degrees apart on a radius-47 circle around (70, 70). For example, i =
		// 0 is at 90 degrees and centres at (70, 117).
		for (int i = 0; i < 5; i++) {
			int angle = 90 + 72*i;
			s2.b_2 petal = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("lotus2"));
			petal.k0(2);
			float p = 47;
			petal.p0(0.7777778f);
			petal.m0((float) (p*Math.cos(Math.toRadians(angle))) + 70 - petal.I()/2, (float) (p*Math.sin(Math.toRadians(angle))) + 70 - petal.x()/2);
			cont.F0(petal);
			petal.k0(1);
			// Rotated so the petal at 90 degrees stays upright and the rest turn with their angle.
			petal.o0(angle - 90);
			petals.add(petal);
			spin(petal);
		}
		r0(140, 140);
	}

	/**
	 * Re-queues itself after each pulse, so the petal keeps pulsing and draws a new delay from
	 * p2.g_2.n(6, 14) each round.
	 */
	private void spin(final s2.b_2 petal) {
		// pulse after a random delay, then repeat
		petal.j(
			t2.a_2.G(
				t2.a_2.e(p2.g_2.n(6, 14)),
				t2.a_2.A(0.8555556f, 0.8555556f, 0.4f),
				t2.a_2.A(0.7777778f, 0.7777778f, 0.2f),
				t2.a_2.w(new Runnable() { @Override public void run() {
					spin(petal);
				}})
		));
	}

	public static s2.b_2 createLotus() {
		SkinImage lotus = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("lotus1"));
		lotus.m0((70 - lotus.I()) / 2, 0);

		return lotus;
	}

	public s2.b_2 popPetal() {
		s2.b_2 act = null;
		if (petals.size()>0) {
			// Petals come out last-added first, so the centre goes last and its removal opens the
			// flower. Returns null once the list is empty.
			act = petals.get(petals.size()-1); act.n(); act.p0(0.7777778f);
			petals.remove(petals.size()-1);
			if (petals.size() == 0) {
				SoundManager.getInstance().getSound(SoundManager.SoundEffect.BoatRockAppear);
				// open flower
				k0(1);
				j(t2.a_2.E(
					t2.a_2.n(
						t2.a_2.A(7, 7, 1.3f),
						t2.a_2.c(0, 1.2f)
					),
					t2.a_2.w(new Runnable() { @Override public void run() {
						B().Z();
					}})
				));
			}
		}
		return act;
	}

}
