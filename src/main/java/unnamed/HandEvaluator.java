package unnamed;

import java.util.Vector;

/**
 * Card codes are read as code / 4 = rank (0..12, 12 being the highest) and code % 4 = suit, so
 * code 48..51 is the four cards of rank 12.
 */
public final class HandEvaluator {
	public static final String handNames[] = { "Cóc", "Sảnh", "Đôi", "Ba lá", "Ba đôi thông", "Bốn đôi thông", "Tứ quý" };
	
	/** Kiểm tra tay bài có thể thắng được trắng không. */
	public static boolean isWinning(Vector cards, boolean fourlowDrawWins) {
		// Assumes the cards are sorted ascending by code and there are at least 13 of them;
		// indexes up to 12 are read without checking the length.
		byte a[] = new byte[cards.size()];
		for (int i = 0; i < a.length; ++i)
			a[i] = ((Card) cards.elementAt(i)).code;
		
		// Tứ quý 2
		int i = 9;
		// Rank 12 can only sit in the last four slots of a sorted 13-card hand, so slots 9..12 all
		// of rank 12 means all four are held.
		while ((i < 13) && (a[i] / 4 == 12))
			++i;
		if (i == 13)
			return true;

		// Tứ quý 3
		i = 0;
		// After sorting, four cards of rank 0 must fill slots 0..3.
		while ((i < 4) && (a[i] / 4 == 0))
			++i;
		if ((i == 4) && fourlowDrawWins)
			return true;
		
		// Sảnh rồng
		int x = 0;
		// Counts rank steps across the hand, skipping equal ranks; a step into rank 12 is not
		// counted, so 11 steps means ranks 0..11 are all present.
		for (i = 0; i < 12; ++i)
			if ((a[i] / 4 == a[i + 1] / 4 - 1) && (a[i + 1] / 4 != 12))
				++x;
			else if (a[i] / 4 != a[i + 1] / 4)
				break;
		if (x >= 11)
			return true;

		// Sáu đôi
		x = 0;
		// After a pair is matched the index skips past its second card, so three of a kind counts
		// as a single pair.
		for (i = 0; i < 12; ++i)
			if (a[i] / 4 == a[i + 1] / 4) {
				++x;
				++i;
			}
		if (x >= 6)
			return true;
		
		// Năm đôi thông
		x = 0;
		int top = 0;
		// x grows by one per step: odd values mean a pair is being extended by the next rank, even
		// values mean a new pair is awaited. For example, five consecutive pairs give x = 9, and
		// (9 + 1) / 2 = 5.
		for (i = 0; (i < a.length - 1) && (a.length < 16 * 3); ++i)
			if ((x == 0) && (a[i] / 4 == a[i + 1] / 4))
				x = 1;
			else if (x % 2 == 1)
				if (a[i] / 4 == a[i + 1] / 4 - 1)
					++x;
				else if (a[i] / 4 != a[i + 1] / 4) {
					if (x > top) top = x;
					x = 0;
				} else ;
			else if (a[i] / 4 == a[i + 1] / 4)
				++x;
			else {
				if (x > top) top = x;
				x = 0;
			}
		if (x > top)
			top = x;
		if ((top + 1) / 2 >= 5)
			return true;
		
		return false;
	}

	/** Sắp xếp tăng dần mảng byte. */
	public static void sortBytes(byte[] b) {
		// In-place selection-style sort with swaps, taking O(n^2) time; this is fine for hands of
		// about 13 cards.
		for (int i = 0; i < b.length - 1; ++i)
			for (int j = i + 1; j < b.length; ++j)
				if (b[i] > b[j]) {
					byte t = b[i];
					b[i] = b[j];
					b[j] = t;
				}
	}

	/**
	 * Trả về kiểu tay bài. Kiểu có thể là:
	 * 0: Cóc lẻ
	 * 1: Sảnh
	 * 2: Đôi
	 * 3: Ba
	 * 4: 3 đôi
	 * 5: 4 đôi
	 * 6: Tứ quý
	 * -1: Không xác định
	 */
	public static byte getHandType(byte a[]) {
		// Expects a sorted by code; every comparison below looks at neighbouring ranks only.
		if (a.length == 1)
			return 0;
		if (a.length == 2 && a[0] / 4 == a[1] / 4)
			return 2;
		if (a.length == 3 && a[0] / 4 == a[1] / 4 && a[1] / 4 == a[2] / 4)
			return 3;
		if (a.length == 6) {
			int i;
			// Odd i requires an equal rank (same pair), and even i requires the next rank (next
			// pair). For example, ranks 3,3,4,4,5,5 pass.
			for (i = 1; i < a.length; ++i)
				if ((i % 2 == 1) && (a[i - 1] / 4 != a[i] / 4))
					break;
				else if ((i % 2 == 0) && (a[i - 1] / 4 != a[i] / 4 - 1))
					break;
			if (i >= a.length)
				return 4;
		}
		if (a.length == 8) {
			int i;
			for (i = 1; i < a.length; ++i)
				if ((i % 2 == 1) && (a[i - 1] / 4 != a[i] / 4))
					break;
				else if ((i % 2 == 0) && (a[i - 1] / 4 != a[i] / 4 - 1))
					break;
			if (i >= a.length)
				return 5;
		}
		if (a.length == 4 && a[0] / 4 == a[1] / 4 && a[1] / 4 == a[2] / 4 &&
				a[2] / 4 == a[3] / 4)
			return 6;
		// Any other length of 3 or more is a straight only if ranks rise by exactly one and the
		// top card is not rank 12.
		if (a.length >= 3) {
			for (int i = 1; i < a.length; ++i)
				if (a[i - 1] / 4 != a[i] / 4 - 1)
					return -1;
			if (a[a.length - 1] / 4 == 12)
				return -1;
			else
				return 1;
		} else
			return -1;
	}
	
	/**
	 * Kiểm tra tay bài hiện tại a, kiểu aType, có dằn được tay bài ở lượt 
	 * trước, được b biểu diễn, với kiểu bType.
	 */
	public static boolean beats(byte a[], byte aType, byte b[], byte bType) {
		// Codes are compared directly, so with equal rank the higher suit wins. The last card of
		// each sorted hand is its highest.
		switch (bType) {
		case -1: // Tay bài cũ không xác định kiểu
			// When the old type is -1, a -1 hand falls through into the single-card rules below.
			if (aType != -1)
				return true;
		case 0:	// Tay bài cũ là Cóc lẻ
			if (aType == 0 && a[0] > b[0])
				return true;
			// A single rank-12 card can be beaten by three pairs, four pairs or four of a kind.
			if (	b[0] / 4 == 12 && (
				aType == 4 || aType == 5 || aType == 6
					) )
				return true;
			break;
		case 1: // Tay bài cũ là sảnh
			if (aType == 1 && a.length == b.length && a[a.length - 1] > b[b.length - 1])
				return true;
			break;
		case 2: // Tay bài cũ là đôi
			if (aType == 2 && a[1] > b[1])
				return true;
			if (	b[0] / 4 == 12 && (
				aType == 6 || aType == 5
					) )
				return true;
			break;
		case 3: // Tay bài cũ là ba
			if (aType == 3 && a[2] > b[2])
				return true;
			break;
		case 4: // Tay bài cũ là ba đôi
			if (aType == 4 && a[5] > b[5])
				return true;
			else if (aType == 6 || aType == 5)
				return true;
			break;
		case 5: // Tay bài cũ là 4 đôi
			if (aType == 5 && a[7] > b[7])
				return true;
			break;
		case 6: // Tay bài cũ là tứ quý.
			if (aType == 6 && a[3] > b[3])
				return true;
			else if (aType == 5)
				return true;
			break;
		}
		return false;
	}

	/** Gợi ý chọn bài cho máy. */
	public static byte[] suggestPlay(byte a[], Hand pl) {
		// The result indexes into pl.cards. Chosen cards get play() called on them before
		// returning.
		boolean lastWasCombo = false;	// Lượt trước pl đã ra từ 4 quân trở lên.
		int n = pl.cards.size();
		byte lastBst = -1;
		byte e[] = pl.getLastPlay();	// Lấy tay bài pl đã ra ở lượt trước.
		if (a != null && a.length > 0)
			lastBst = a[a.length - 1];
		if (e != null && e.length > 0) {
			if (e[e.length - 1] > lastBst)
				lastBst = e[e.length - 1];
			if (e.length >= 4)
				lastWasCombo = true;
		}
		// Cards the player has already selected are played first, walking backward through the
		// hand.
		for (int i = pl.cards.size(); --i >= 0; )
			if ( ((Card) pl.cards.elementAt(i)).selected == true )
				( (Card) pl.cards.elementAt(i) ).play();
		
		byte[] br = null;
		if (a != null && a.length != 0) {
			switch (a.length) {
			case 1:
				if (lastWasCombo) {
					// After a combo the player must beat that combo, not just the single card a.
					// lastBst becomes the combo's top card.
					if (e.length == 6) {
						lastBst = e[e.length - 1];
						br = findConsecutivePairs(lastBst, pl.cards, 3);
						if (br == null) {
							br = findFourOfKind(-1, pl.cards);
							if (br == null)
								br = findConsecutivePairs(-1, pl.cards, 4);
						}
					}
					else if (e.length == 4) {
						lastBst = e[e.length - 1];
						br = findFourOfKind(lastBst, pl.cards);
						if (br == null) {
							br = findConsecutivePairs(-1, pl.cards, 4);
						}
					}
					else if (e.length == 8) {
						lastBst = e[e.length - 1];
						br = findConsecutivePairs(lastBst, pl.cards, 4);
					}
				} else {
					// Codes 48..51 are the rank-12 cards. Against one of them the player tries
					// three pairs, then four of a kind, then four pairs.
					if ((a[0] == 48 || a[0] == 49 || a[0] == 50 || a[0] == 51) && 
							(br = findConsecutivePairs(-1, pl.cards, 3)) == null) {
						if ((br = findFourOfKind(-1, pl.cards)) == null)
							br = findConsecutivePairs(-1, pl.cards, 4);
					}
				}
				if ( br == null ) {
					// Index i is a byte, so this assumes the hand holds fewer than 128 cards.
					for (byte i = 0; i < n; ++i)
						if (((Card) pl.cards.elementAt(i)).code > lastBst) {
							((Card) pl.cards.elementAt(i)).play();
							return new byte[] { i };
						}
				}
				break;
			case 2:
				if (lastWasCombo) {
					if (e.length == 4) {
						lastBst = e[e.length - 1];
						br = findFourOfKind(lastBst, pl.cards);
						if (br == null) {
							br = findConsecutivePairs(-1, pl.cards, 4);
						}
					}
					else if (e.length == 8) {
						lastBst = e[e.length - 1];
						br = findConsecutivePairs(lastBst, pl.cards, 4);
					}
				} else {
					if (a[0] >= 48) {
						if ((br = findConsecutivePairs(-1, pl.cards, 4)) == null) {
							br = findFourOfKind(-1, pl.cards);
						}
					}
				}
				if ( br == null ) {
					for (byte i = 0; i < n; ++i)
						if (((Card) pl.cards.elementAt(i)).code > lastBst)
							for (byte j = 0; j < n; ++j)
								if (i != j)
									if (((Card) pl.cards.elementAt(i)).rank == 
										((Card) pl.cards.elementAt(j)).rank) {
										((Card) pl.cards.elementAt(i)).play();
										((Card) pl.cards.elementAt(j)).play();
										return new byte[] { i, j };
									}
				}
				break;
			case 3:
				// Three of a kind is searched with i as its top card; same[] collects the other
				// two cards of the same rank.
				if (getHandType(a) == 3) {
					search:
					for (byte i = 0; i < n; ++i)
						if (((Card) pl.cards.elementAt(i)).code > lastBst) {
							byte f = 0;
							byte[] same = new byte[2];	// Các quân cùng hạng với quân i.
							for (byte j1 = 0; j1 < n; ++j1)
								if (j1 != i)
									if (((Card) pl.cards.elementAt(i)).rank == 
										((Card) pl.cards.elementAt(j1)).rank) {
										same[f++] = j1;
										if (f == 2) {
											br = new byte[] { i,
													same[0], same[1] };
											break search;
										}
									}
						}
				} else
					br = findRun(lastBst, pl.cards, (byte) a.length);
				break;
			case 4:
				if (getHandType(a) == 6) {
					if ((br = findFourOfKind(lastBst, pl.cards)) == null)
						br = findConsecutivePairs(-1, pl.cards, 4);
				} else
					br = findRun(lastBst, pl.cards, (byte) a.length);
				break;
			case 5:
			case 7:
			case 9:
			case 11:
				br = findRun(lastBst, pl.cards, (byte) a.length);
				break;
			case 6:
				if (getHandType(a) == 4) {
					if ((br = findConsecutivePairs(lastBst, pl.cards, 3)) == null) {
						if ((br = findFourOfKind(-1, pl.cards)) == null) {
							br = findConsecutivePairs(-1, pl.cards, 4);
						}
					}
				} else
					br = findRun(lastBst, pl.cards, (byte) a.length);
				break;
			case 8:
				if (getHandType(a) == 5) {
					br = findConsecutivePairs(lastBst, pl.cards, 4);
				} else
					br = findRun(lastBst, pl.cards, (byte) a.length);
				break;
			case 10:
				br = findRun(lastBst, pl.cards, (byte) a.length);
				break;
			}
			if (br != null) {
				for (int i = 0; i < br.length; ++i)
					((Card) pl.cards.elementAt(br[i])).play();
				return br;
			}
			return br;
			
		} else if (pl.cards.isEmpty() == false) {
			for (byte i = 0; i < n; ++i) {
				if (((Card) pl.cards.elementAt(i)).code > lastBst) {
					((Card) pl.cards.elementAt(i)).play();
					return new byte[] { i };
				}
			}
			((Card) pl.cards.elementAt(0)).play();
			// A new byte[1] holds index 0, which matches the card played just above.
			return new byte[1]; // Ăn lòng, đánh mẹ quân nhỏ nhất.
		}
		return null;
	}
	
	/** Tìm nPairs đôi liên tiếp, đôi cao nhất có quân lớn hơn last (không tính quân 2). */
	private static byte[] findConsecutivePairs(int last, Vector cards, int nPairs) {
		int pt = 0;
		// Holds two indexes per pair; pairs are filled from the top rank going down.
		byte[] res = new byte[nPairs << 1];
		byte n = (byte) cards.size();
		byte found;
		
		// Each card above last and below rank 12 is tried as the top of the pairs; the hand is
		// scanned from the end.
		for (byte i = n; --i >= 0;)
			if ( ((Card) cards.elementAt(i)).code > last && 
					((Card) cards.elementAt(i)).code < 12 * 4 )
			{
				pt = 0;	// Vị trí ghi vào res.
				for ( int j = 0; j < nPairs; ++j ) {
					found = 0;	// Số quân cùng hạng đã tìm được.
					for ( byte k2 = n; --k2 >= 0; ) {
						if ( ((Card) cards.elementAt(k2)).rank != ((Card) cards.elementAt(i)).rank - j )
							continue;
						++found;
						res[pt++] = k2;
						if ( found == 2 )
							break;	// Đủ một đôi.
					}
					if ( found != 2 )
						break;
				}
				// The search succeeds only if every pair was found; otherwise the next start card
				// is tried.
				if ( pt == nPairs << 1 )
					return res;	// Tìm đủ số đôi này.
			}
		return null;
	}

	/** Tìm tứ quý */
	private static byte[] findFourOfKind(int last, Vector cards) {
		byte n, k = 0;
		byte[] ret = null;
		if ((n = (byte) cards.size()) < 4)
			return null;
		for (byte i = 0; i < n; ++i)
			if (((Card) cards.elementAt(i)).code > last && 
					((Card) cards.elementAt(i)).code < 12 * 4)
			{
				k = 0;
				// Holds the other three cards that match the rank of card i.
				ret = new byte[3];
				for (byte j = 0; j < n; ++j)
					if (j != i) {
						if (((Card) cards.elementAt(i)).rank == 
								((Card) cards.elementAt(j)).rank) {
							ret[k++] = j;
							if (k == 3)
								return new byte[] { i, ret[0], ret[1], ret[2] };
						}
					}
			}
		
		return null;
	}
	
	/** Tìm sảnh mà có [length] quân dằn được lượt trước. */
	private static byte[] findRun(byte last, Vector cards, byte length) {
		byte n;
		if ((n = (byte) cards.size()) < length)
			return null;
		// Card i is the highest card of the run; each k looks for the card whose rank is k below
		// it.
		for ( byte i = 0; i < n; ++i )
			if ( ((Card) cards.elementAt(i)).code > last && 
					((Card) cards.elementAt(i)).rank != 12 )	// 2 is not in a straight.
			{
				byte[] run = new byte[length];
				run[0] = i;
				for (int k = 1; k < length; ++k) 
				{
					boolean found = false;
					for (byte j = 0; j < n; ++j)
						if (((Card) cards.elementAt(j)).rank + k == 
								((Card) cards.elementAt(i)).rank)
						{
							found = true;
							run[k] = j;
							// Success is returned only once the lowest card is found, so a run of
							// length 1 never returns here.
							if (k == length - 1) {
								return run;
							}
							break;
						}
					if (!found)
						break;
				}
			}
		return null;
	}
}
