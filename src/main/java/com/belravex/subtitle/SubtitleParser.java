/*
 * Contract for readers that turn a subtitle stream into a list of timed lines.
 */
package com.belravex.subtitle;

import java.io.InputStream;
import java.util.ArrayList;

interface SubtitleParser
{
	public ArrayList<SubtitleLine> parse(InputStream inputStream);

}
