-- Part of the ad4 database stand-in: schema, packages and seed data, run on the first connection.

create table ad4_v_progetti (progetto varchar2(30) primary key, descrizione varchar2(100));
create table ad4_v_moduli (modulo varchar2(30) primary key, descrizione varchar2(100), progetto varchar2(30) references ad4_v_progetti);
create table ad4_v_ruoli (ruolo varchar2(30) primary key, descrizione varchar2(100), modulo varchar2(30) references ad4_v_moduli,
  progetto varchar2(30) references ad4_v_progetti, ruolo_applicativo char(1) default 'N' not null);
create table ad4_v_utenti (utente varchar2(30) primary key, nominativo varchar2(60) not null unique, password varchar2(60),
  nominativo_soggetto varchar2(240), enabled char(1) default 'Y' not null, account_expired char(1) default 'N' not null,
  password_expired char(1) default 'N' not null, account_locked char(1) default 'N' not null,
  data_password date, utente_aggiornamento varchar2(30));
create table ad4_v_ruoli_utente (utente varchar2(30) references ad4_v_utenti, ruolo varchar2(30) references ad4_v_ruoli, primary key (utente, ruolo));
create table ad4_v_stati (stato_territorio number(3) primary key, denominazione varchar2(60), sigla varchar2(3), desc_cittadinanza varchar2(60));
create table ad4_v_regioni (regione number(2) primary key, denominazione varchar2(60));
create table ad4_v_province (provincia number(3) primary key, denominazione varchar2(60), sigla varchar2(2), regione number(2) references ad4_v_regioni);
create table ad4_v_comuni (id number(10) primary key, comune number(3) not null, provincia number(3) references ad4_v_province,
  stato number(3) references ad4_v_stati, denominazione varchar2(60), cap number(5), data_soppressione date, sigla_cfis varchar2(4));
create table registro (chiave varchar2(512), stringa varchar2(100), valore varchar2(2000), commento varchar2(2000), primary key (chiave, stringa));

create schema ad4_registro_utility;
create alias ad4_registro_utility.leggi_stringa for "it.belvafen.stub.Ad4RegistroUtility.leggiStringa";
create alias ad4_registro_utility.scrivi_stringa for "it.belvafen.stub.Ad4RegistroUtility.scriviStringa";
create alias ad4_registro_utility.elimina_stringa for "it.belvafen.stub.Ad4RegistroUtility.eliminaStringa";
create schema ad4_codice_fiscale;
create alias ad4_codice_fiscale.crea for "it.belvafen.stub.Ad4CodiceFiscale.crea";
create alias ad4_codice_fiscale.controllo for "it.belvafen.stub.Ad4CodiceFiscale.controllo";
create alias ad4_codice_fiscale.get_error_msg for "it.belvafen.stub.Ad4CodiceFiscale.getErrorMsg";
create schema ad4_utente;
create alias ad4_utente.initialize for "it.belvafen.stub.Ad4UtentePackage.initialize";
create alias ad4_utente.set_password for "it.belvafen.stub.Ad4UtentePackage.setPassword";
create alias ad4_utente.set_data_password for "it.belvafen.stub.Ad4UtentePackage.setDataPassword";
create alias ad4_utente.set_utente_agg for "it.belvafen.stub.Ad4UtentePackage.setUtenteAgg";
create alias ad4_utente.update_utente for "it.belvafen.stub.Ad4UtentePackage.updateUtente";

insert into ad4_v_progetti values ('AD4', 'Amministrazione database');
insert into ad4_v_progetti values ('ESEMPIO', 'Applicazione di esempio');
insert into ad4_v_moduli values ('AD4', 'Amministrazione database', 'AD4');
insert into ad4_v_moduli values ('ESEMPIO', 'Applicazione di esempio', 'ESEMPIO');
insert into ad4_v_ruoli values ('AMM', 'Amministratore', 'AD4', 'AD4', 'N');
insert into ad4_v_ruoli values ('ESEMPIO_UTE', 'Accesso all''applicazione di esempio', 'ESEMPIO', 'ESEMPIO', 'Y');
insert into ad4_v_utenti (utente, nominativo, password, nominativo_soggetto) values ('GUEST', 'GUEST', null, 'Ospite');
insert into ad4_v_utenti (utente, nominativo, password, nominativo_soggetto) values ('AMM01', 'ADMIN', 'admin', 'Amministratore');
insert into ad4_v_utenti (utente, nominativo, password, nominativo_soggetto) values ('UTE01', 'UTENTE', 'utente', 'Utente di esempio');
insert into ad4_v_ruoli_utente values ('AMM01', 'AMM');
insert into ad4_v_ruoli_utente values ('AMM01', 'ESEMPIO_UTE');
insert into ad4_v_ruoli_utente values ('UTE01', 'ESEMPIO_UTE');

insert into ad4_v_stati values (100, 'ITALIA', 'I', 'ITALIANA');
insert into ad4_v_regioni values (3, 'LOMBARDIA');
insert into ad4_v_regioni values (12, 'LAZIO');
insert into ad4_v_province values (15, 'MILANO', 'MI', 3);
insert into ad4_v_province values (58, 'ROMA', 'RM', 12);
insert into ad4_v_comuni values (15146, 146, 15, 100, 'MILANO', 20121, null, 'F205');
insert into ad4_v_comuni values (58091, 91, 58, 100, 'ROMA', 118, null, 'H501');
