package app.game.actors;

import app.ui.GameAssets;
import game.level.BoardActions;

public class SuperChainCell extends s2.e_2 {
	private TextLabel countLabel; private int count = 0; private boolean flag = false;
	public SuperChainCell(BoardActions board) {
		r0(70, 70);

		b2.o_2 reg = GameAssets.getMainIconPak().loadFilteredTexture("super_chain");
		// Drawn 3% larger than the 7/9-scaled icons.
		SkinImage image = new SkinImage(reg, reg.c()*0.7777778f*1.03f, reg.b()*0.7777778f*1.03f);
		F0(image);

		countLabel = new TextLabel(board.count+"", "fntCoin");
		countLabel.M0(0.45f);
		countLabel.K0(1);
		u2.d_2 ls = new u2.d_2<TextLabel>(countLabel);
		ls.r0(countLabel.c(), countLabel.f());
		ls.m0(26, 6);
		ls.c1(true);
		ls.k0(1);
		F0(ls);
	}

	private void updateCount(int nextScore) {
		countLabel.setText(nextScore+"");
		countLabel.B().j(t2.a_2.E(
			t2.a_2.A(1.5f, 1.5f, 0.3f),
			t2.a_2.z(1, 1)
		));
		// The pulse is started first, then a count of zero or less calls Z().
		if (nextScore<=0) {
			Z();
		}
	}

	public void setCount(int count) {
		updateCount(count);
	}
}
