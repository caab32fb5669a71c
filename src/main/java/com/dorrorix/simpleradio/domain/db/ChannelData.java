package com.dorrorix.simpleradio.domain.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One stored station. A play marks it listened and a heart tap toggles favorite; addedAt orders
 * both the favorites and the recent list, newest first.
 */
@Table(name = "Channels")
public class ChannelData extends Model {

    @Column(name = "ChannelId")
    public int channelId;
    @Column(name = "Name")
    public String name;
    @Column(name = "Title")
    public String title;
    @Column(name = "Description")
    public String description;
    @Column(name = "StreamUrl")
    public String streamUrl;
    @Column(name = "Genre")
    public String genre;
    @Column(name = "Location")
    public String location;
    @Column(name = "ArtworkUrl")
    public String artworkUrl;
    @Column(name = "IsFavorite")
    public boolean favorite;
    @Column(name = "IsListened")
    public boolean listened;
    @Column(name = "AddedAt")
    public long addedAt;
}
