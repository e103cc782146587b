package com.symerel.messages.app.db.dto;

import com.symerel.messages.app.db.Dto;

/**
 * The account's profile as last read from the server: one row, none before it was read.
 */
public class ProfileInfo extends Dto {
    @Column
    public boolean notSetIcon;
}
