package app.game.actors;

import app.managers.SoundManager;
import app.ui.GameAssets;
import app.ui.GameConfig;
import game.level.BoardActions;
import spine.SpineActor;

public class AquaCell extends s2.e_2 {
	SpineActor fishAnimation;
	TextLabel countLabel;

	private int count = 0;  private boolean done = false;

	public AquaCell(BoardActions board) {
		// Centred in the 210-wide cell set at the end of the constructor.
		fishAnimation = new SpineActor("catchfish", GameAssets.loadPak("spine/catchfish.atlas"), 0.83f, "animation", true);
		fishAnimation.m0((210 - fishAnimation.I())/2, 0);
		fishAnimation.setSpeed(GameConfig.defaultSpeed);
		fishAnimation.k(new v2.c_2() {
			@Override
			public void l(s2.f_2 event, float localX, float localY) {
				// Every animation event requests the BoatRockCollect sound.
				SoundManager.getInstance().getSound(SoundManager.SoundEffect.BoatRockCollect);
			}
		});
		F0(fishAnimation);

		// add box to hold fish count
		s2.b_2 box = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("aqua_box"), 45, 43);
		box.m0(3, 137-box.x());
		F0(box);

		countLabel = new TextLabel(board.count+"", "fntBoat");
		countLabel.r0(box.I(), box.x());
		countLabel.K0(1);
		countLabel.M0(0.9f);

		u2.d_2 ls = new u2.d_2<TextLabel>(countLabel);
		ls.r0(countLabel.I(), countLabel.x());
		ls.m0(box.J(), box.L()+3);
		ls.c1(true);
		ls.k0(1);
		F0(ls);

		r0(210, 140);
	}

	public static s2.b_2 createAqua() {
		SkinImage aqua = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("aqua"));
		return aqua;
	}

	public s2.b_2 placeAqua(BoardActions board, int col, int row) {
		// Counts of zero or less show a blank instead of a number.
		countLabel.setText(board.count > 0 ? board.count + "" : " ");
		countLabel.B().j(t2.a_2.E(
			t2.a_2.A(1.3f, 1.3f, 0.25f),
			t2.a_2.A(1, 1, 0.1f)
		));

		SkinImage aqua = new SkinImage(GameAssets.getMainIconPak().loadFilteredTexture("aqua"));
		aqua.H0(1);
		aqua.p0(0.7f);
		// Grid placement: a 56-wide image in column 2 sits at x = 140 + 7 = 147.
		aqua.m0(
			col * 70f + (70 - aqua.I()) / 2,
			row * 70f + (70 - aqua.x()) / 2);
		F0(aqua);

		return aqua;
	}

	public void animateCatch() {
		k0(1);
		// The last step calls Z() on B(), after the fade and scale.
		j(t2.a_2.E(
			t2.a_2.n(t2.a_2.c(0.0f, 1.4f), t2.a_2.A(1.25f, 1.25f, 1.2f)),
			t2.a_2.w(new Runnable() {
				@Override
				public void run() {
					B().Z();
				}
			})
		));
	}
}
