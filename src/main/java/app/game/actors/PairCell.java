package app.game.actors;

public class PairCell extends s2.e_2 {

	public PairCell(b2.o_2 region) {
		buildPair(region);
	}

	/**
	 * The second image uses a flipped region and sits flush right, so the width doubles.
	 */
	private void buildPair(b2.o_2 region) {
		s2.b_2 left = new SkinImage(region);
		F0(left);

		b2.o_2 flippedReg = new b2.o_2(region);
		flippedReg.a(true, false);
		s2.b_2 right = new SkinImage(flippedReg);
		right.m0(left.I(), 0);
		F0(right);

		r0(left.I()*2, left.x());
	}

}
