/*
 * Gson TypeToken capturing CardFile; the fragment argument is not stored.
 */
package com.evvario.allyhealth.fragments.dashboard;

import com.google.gson.reflect.TypeToken;

import app.data.card.CardFile;

class WalletTypeToken extends TypeToken<CardFile> {
    WalletTypeToken(DashBoardWalletFragement walletFragement){

    }
}
