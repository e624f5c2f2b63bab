/*
 * Animates a sprite in one of two modes, chosen by bit 0x10 of fg. In the first, an int table of
 * (duration, frame) pairs sets u and v on dp. In the second, eanim turns a byte script in anmdat
 * into adrw parts placed at x, y. tm counts calls down to the next step, and bit 1 of fg skips
 * drawing.
 */
package com.nortenor.jinrou_oto;

import android.graphics.Bitmap;

public class aspr {

	public adrw dp;
	public int[] u;
	public int[] v;
	public int[] an;
	public int fg;
	public int of;
	public int tm;
	public int ac;
	public int x;
	public int y;

	public aspr( adrw dpart, int [] u, int [] v, int [] atable)
	{
		dp=dpart;
		this.u=u;
		this.v=v;
		an=atable;

		ac=0;
		tm=0;
		fg=0;
		of=0;
	}
	public aspr( adrw dpart)
	{
		dp=dpart;

		an=null;
		fg=0;
	}
	public void anim(acmn cm){
		if((fg&0x10)!=0)
			eanim(cm);
		else{
		// 描画
		if(an!=null){
			// Bits 2 and 4 of fg freeze the current frame; reaching -1 in the table sets bit 2.
			if((fg&6)==0){
				tm--;
				if(tm<=0){
					// With an = {5,0,3,1,-1}, frame 0 shows for 5 calls and frame 1 for 3, then -1
					// holds it; -8 instead sets bit 8 and rewinds to the first pair.
					if(an[of]==-1){
						fg|=2;
					}
					else{
						if(an[of]==-8){
							fg|=8;
							of=0;
						}
						tm=an[of++];

						int frm=an[of++];
						dp.u=u[frm];
						dp.v=v[frm];
						ac++;
					}
				}
			}
		}

		if((fg&1)==0)
			cm.dl_set(dp);
		}

	}
	public void achg( int[] atable)
	{
		an=atable;
		of=0;
		tm=0;
		fg=0;

		ac=0;
	}
	public Bitmap m;
	public int g;
	public int anmno;
	public byte [] anmdat;
	public int grpofs;
	public int ptsno;
	public int dppcnt;
	public int timpos;
	public int timofs;
	public int grpno;
	public int timx;
	public int timy;
	public adrw dpp[];
	public int[] wk;

	public aspr( Bitmap b,int pno,byte []ad)
	{
		m=b;
		g=pno;
		anmdat=ad;
		dppcnt=0;
		anmno=-1;
		ptsno=0;
		grpno=0;
		fg=0x10;

		// Values are 16-bit, low byte first, so 0x10, 0x02 gives 528; bytes 0-1 locate the
		// part-group table.
		grpofs=(anmdat[0]&0xff)+(anmdat[1]*256);
	}
	public void delaspr( )
	{
		if( dpp != null ){
			for( int i = 0; i != dppcnt;i++){
				dpp[i] = null;
			}
			dpp = null;
		}
		dppcnt = 0;
		anmno = -1;
	}
	public void achg( int pno){

		anmno=pno;
		of=0;
		tm=0;
		ac=0;

		fg=0;
		// pno 0 clears bit 0x10, so anim stops routing to eanim; otherwise bytes 2-3 locate a list
		// of 2-byte script offsets, indexed from pno 1.
		if(pno!=0 ) {
			fg|=0x10;
			int pos;

			pos=(anmdat[2]&0xff)+(anmdat[3]*256);

			timofs=(anmdat[pos+(pno-1)*2]&0xff)+(anmdat[pos+(pno-1)*2+1]*256);
			timpos=0;
		}

	}
	public void eanim(acmn cm)
	{
		if((anmno>0)){
			if((fg&6)==0){
				tm--;
				if(tm<=0){
					// Byte 0 of the script is its frame count and byte 1 its loop frame; a count
					// equal to loop plus one stops with bit 2, any other count sets bit 8 and
					// loops.
					if(anmdat[timofs+0]==timpos){
						if(timpos==anmdat[timofs+1]+1){
							fg|=2;
							if((anmdat[timofs+2]&1)!=0){
								// The return matters because dpp is now null and the drawing loop
								// would use it.
								delaspr();
								return;
							}
						}else {
							fg |= 8;
						}
						timpos=anmdat[timofs+1];
					}

					// Frame records are 6 bytes with fields from offset 3: group, duration, then x
					// and y offsets.
					int pos=timofs+timpos*6;

					grpno=anmdat[pos+3]&0xff;
					tm=anmdat[pos+4]&0xff;
					timx=(anmdat[pos+5]&0xff)+(anmdat[pos+5+1]*256);
					timy=(anmdat[pos+7]&0xff)+(anmdat[pos+7+1]*256);

					if( dpp != null ){
						for( int i = 0; i != dppcnt;i++){
							dpp[i] = null;
						}
						dpp = null;
					}
					dppcnt = 0;
					// A group entry holds a part count and a first part index; 20-byte part
					// records start at byte 4 and are read last to first.
					dppcnt=anmdat[grpofs+grpno*2+0]&0xff;
					ptsno=anmdat[grpofs+grpno*2+1]&0xff;

					dpp = new adrw[dppcnt];
					int i,fp;

					for(i=0,fp=ptsno+dppcnt-1; i!=dppcnt; i++,fp--){
						pos=fp*20+4;

						dpp[i] = new adrw( m, 0,0,
								(anmdat[pos+4]&0xff)+(anmdat[pos+4+1]*256),
								(anmdat[pos+6]&0xff)+(anmdat[pos+6+1]*256),
								(anmdat[pos+8]&0xff)+((anmdat[pos+8+1]*256)),
								(anmdat[pos+10]&0xff)+((anmdat[pos+10+1]*256)) , g, 0);

					}

					timpos++;

				}
			}

			if((fg&1)==0) {
				for (int i = 0, fp = ptsno + dppcnt - 1; i != dppcnt; i++, fp--) {
					// 描画
					int pos;
					int dx, dy;
					pos = fp * 20 + 4;
					dx = x + timx + ((anmdat[pos + 0] & 0xff) + (anmdat[pos + 0 + 1] * 256));
					dy = y + timy + ((anmdat[pos + 2] & 0xff) + (anmdat[pos + 2 + 1] * 256));
					{
						dpp[i].x = dx ;
						dpp[i].y = dy ;
					}
					{
						int sx, sy;
						sx = (anmdat[pos + 16] & 0xff) + (anmdat[pos + 16 + 1] * 256);
						sy = (anmdat[pos + 18] & 0xff) + (anmdat[pos + 18 + 1] * 256);
						if (sx == 100 && sy == 100) {
							dpp[i].setscale(1.0f, 1.0f);

							dpp[i].t = 0;    // ★SetType
						} else {
							dpp[i].setscale(sx / 100.0f, sy / 100.0f);

							dpp[i].t = 6;    // ★SetType

							// Scales are percents, so with w 64 and sx 50, x moves by 32-16=16 and
							// the part shrinks about its centre.
							dpp[i].x += dpp[i].w / 2 - ((dpp[i].w * sx / 100) / 2);
							dpp[i].y += dpp[i].h / 2 - ((dpp[i].h * sy / 100) / 2);
						}
						int ang;
						ang = (anmdat[pos + 14] & 0xff) + (anmdat[pos + 14 + 1] * 256);
						if (ang == 0){
							dpp[i].setrotation(0.0f);
						} else {
							dpp[i].setrotation(ang);

							dpp[i].t = 6;    // ★SetType
						}
					}
					dpp[i].setalpha(
							((anmdat[pos + 12 + 0] & 0xff) + (anmdat[pos + 12 + 1] * 256)));

					cm.dl_set( dpp[i]);
				}
			}
		}
	}
}
